package com.zalravo.comm.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * 工具类
 */
public class CommUtils {

    private static WindowManager windowManager;

    /**
     * 获取一个窗口管理器
     *
     * @param context 上下文
     * @return 窗口管理器
     */
    private static WindowManager getWindowManager(Context context) {
        // Cached from the first context passed; later contexts are ignored.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 返回当前屏幕分辨率与标准分辨率的比
     *
     * @return 当前屏幕分辨率与标准分辨率的比
     */
    private static float getDensity() {
        // Uses system resources, so values follow the device display and not a per-context
        // configuration.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 返回当前屏幕字体分辨率与标准分辨率的比
     *
     * @return 当前屏幕字体分辨率与标准分辨率的比
     */
    private static float getFontDensity() {
        return Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * 获取像素大小
     *
     * @param context 上下文
     * @return DisplayMetrics 像素大小
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager(context).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * 获取屏幕大小
     *
     * @return 屏幕位置
     */
    public static Rect getScreenRect() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    @Deprecated
    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values, e.g. 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dpValue * scale + 0.5d);
    }

    /**
     * 获取屏幕宽度
     *
     * @return 宽度
     */
    public static int getScreenWidth() {
        return getScreenRect().width();
    }

    /**
     * 获取屏幕高度
     *
     * @return 高度
     */
    public static int getScreenHeight() {
        return getScreenRect().height();
    }

    /**
     * 查看密码
     */
    public static boolean lookEditPassWord(EditText editText) {
        boolean inputPassWord;
        TransformationMethod transformationMethod = editText.getTransformationMethod();
        // A null transformation counts as hidden, so the first call on a plain field switches it
        // to visible. Returns true when the text is now shown.
        if ((transformationMethod != null && !(transformationMethod instanceof PasswordTransformationMethod))) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            inputPassWord = false;
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            inputPassWord = true;
        }
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Keeps the cursor at the end, since swapping the transformation resets the selection.
            editText.setSelection(text.length());
        }
        return inputPassWord;
    }

    /**
     * 复制文本
     *
     * @param label 标签
     * @param text  文本
     */
    public static boolean copyText(Context context, String label, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            clipboard.setText(text);
        }
        return true;
    }

    /**
     * Limits decimal input to digits places after the point. The filter replaces any existing filters,
     * so a length limit set earlier is dropped.
     */
    public static void setEditTextInputType(final EditText editText, final int digits) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            int length = dest.length();
            if (TextUtils.equals(".", source)) {
                // A point typed at the start becomes "0.", e.g. typing "." before "25" gives
                // "0.25"; rejected if a point exists or more than digits places would follow.
                if (dstart == 0) {
                    if (TextUtils.indexOf(dest, '.') > 0) {
                        return "";
                    }
                    if (length > digits) {
                        return "";
                    }
                    return "0.";

                } else {
                    if (TextUtils.indexOf(dest, '.') > 0) {
                        return "";
                    }
                    // Rejects a point that would leave more than digits places after it, e.g. with
                    // digits = 2 inserting into "1234" at 1 fails since 3 digits follow.
                    if (length - dstart > digits) {
                        return "";
                    }
                    return null;
                }
            } else {
                if (TextUtils.isEmpty(dest)) {
                    return null;
                }
                int dot = TextUtils.indexOf(dest, '.');
                if (dot > 0) {
                    String fraction = TextUtils.substring(dest, dot + 1, length);
                    int fractionLength = fraction.length();
                    // Once the fraction already has digits places, further input after the point is
                    // rejected; input before the point is still allowed.
                    if (fractionLength == digits && dend > dot) {
                        return "";
                    }
                }
            }
            return null;
        }});
    }
}

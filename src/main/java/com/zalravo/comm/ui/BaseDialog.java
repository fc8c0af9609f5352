/*
 * Base dialog fragment that inflates a subclass layout once, keeps that root view for reuse, and
 * places its window centered, at the top, at the bottom or full screen according to getDialogType.
 * onCreateView captures the window. onViewCreated then applies the placement through build and
 * hands the view to bindView, and onViewStateRestored finally sets touch-outside and back-key
 * cancelling. The show overloads add the fragment under getDialogTag with a commit that tolerates
 * state loss, and dismiss acts only while the dialog is showing.
 */
package com.zalravo.comm.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalravo.comm.utils.ResUtil;
import com.zalravo.comm.widget.R;

public abstract class BaseDialog extends DialogFragment {


    /**
     * Inflated on the first onCreateView only; later calls return the same view objects, so bound
     * views carry over when the dialog is shown again.
     */
    private View mRootView;
    Window window;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, getDialogStyle());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getDialogLayout(), container);
        } else {
            // A kept root view may still sit in an earlier dialog's parent, so it is detached
            // first, because a view can have only one parent.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        // The window is taken from each new dialog, so a dialog shown again is placed in its own
        // window; the init*Dialog and setAnimations methods skip silently while it is null.
        window = getDialog().getWindow();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored the window, which the placement methods called by
        // build need.
        build(getDialogType());
        // Replaced later by onViewStateRestored, which applies isCancelableOnTouchOutside.
        getDialog().setCanceledOnTouchOutside(false);
        bindView(view, savedInstanceState);
    }

    protected abstract String getDialogTag();

    /**
     * Insets the window by x dp at left and right and y dp at top and bottom while it spans the
     * full width. For example, reAdjustView(16, 0) leaves a 16 dp margin on each side. Reads the
     * window from the dialog, not from the field.
     */
    protected void reAdjustView(int x, int y) {
        Window window = getDialog().getWindow();
        if (window != null) {
            int horizontalPadding = ResUtil.dp2px(x);
            int verticalPadding = ResUtil.dp2px(y);
            window.getDecorView().setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    protected abstract void bindView(View view, Bundle savedInstanceState);

    protected int getDialogStyle() {
        return R.style.CommDialog;
    }

    /**
     * mid keeps the style's own size and placement. bottom and top stretch the window to full
     * width at that edge, and full fills the screen. Returns this for chaining.
     */
    protected BaseDialog build(DialogType type) {
        switch (type) {
            case mid:
                break;
            case bottom:
                initBottomDialog();
                break;
            case full:
                initFullDialog();
                break;
            case top:
                initTopDialog();
                break;
        }
        return this;
    }

    private void initFullDialog() {
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    protected abstract int getDialogLayout();

    protected DialogType getDialogType() {
        return DialogType.mid;
    }

    protected void initTopDialog() {
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.TOP;
            window.setAttributes(attributes);
            window.setGravity(Gravity.TOP);
        }
    }

    protected void initBottomDialog() {
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Applied in onViewStateRestored, so overriding it is how a subclass decides whether a touch
     * outside closes the dialog.
     */
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * Has effect only once onCreateView has set window; called earlier, it does nothing.
     */
    public void setAnimations(int animaRes) {
        if (window != null) {
            window.setWindowAnimations(animaRes);
        }
    }

    /**
     * Skips when this instance is already showing or its add is still pending (a manager is set
     * as soon as the add is committed), so a double tap does not add the fragment twice.
     */
    public void show(FragmentActivity activity) {
        if (getFragmentManager() != null || getDialog() != null && getDialog().isShowing()) return;
        show(activity.getSupportFragmentManager());
    }

    public void show(Fragment fragment) {
        if (getFragmentManager() != null || getDialog() != null && getDialog().isShowing()) return;
        show(fragment.getFragmentManager());
    }

    /**
     * Has no showing check, unlike the other overloads. commitAllowingStateLoss lets the add go
     * through even after the host has saved its state, but the add is then not kept across a
     * restore.
     */
    public void show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, getDialogTag());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated, so these values replace the false set there; isCancelable is
        // DialogFragment's own flag.
        getDialog().setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        getDialog().setCancelable(isCancelable());
    }

    @Override
    public void dismiss() {
        // A call on a dialog that is not showing is ignored. The state-loss variant avoids the
        // exception a plain dismiss raises after the host has saved its state.
        if (getDialog() != null && getDialog().isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Placement chosen by getDialogType and applied in build.
     */
    public enum DialogType {
        /**
         * 中间
         */
        mid,
        /**
         * 底部
         */
        bottom,
        /**
         * 头部
         */
        top,
        /**
         * 全屏
         */
        full

    }

}

/*
 * Hides or shows the soft keyboard for a given view through InputMethodManager.
 */
package com.calvidor.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UtilSoftKeyboard {

    private UtilSoftKeyboard() {
        throw new IllegalStateException("you can't instantiate me!");
    }

    /**
     * 隐藏软键盘
     */
    public final static void hide(final View view) {
        // The keyboard is hidden for the window that holds view, found through its window token.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public final static void show(final View view) {
        // Focus is requested first because showSoftInput acts on the view that has input focus.
        view.setFocusable(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // When showSoftInput is refused, toggleSoftInput flips the keyboard state without regard
        // to view.
        if (!imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)) {
            //强制开启键盘
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }
}

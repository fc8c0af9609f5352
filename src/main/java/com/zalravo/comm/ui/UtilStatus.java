/*
 * Gives an activity a light status bar filled with the given color. Then it makes the first child
 * of the content view fit system windows so its layout is padded clear of the status bar. Call it
 * after setContentView.
 */
package com.zalravo.comm.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.jaeger.library.StatusBarUtil;

public final class UtilStatus {

    public static void initStatus(Activity activity, @ColorInt int color) {
        StatusBarUtil.setLightMode(activity);
        StatusBarUtil.setColor(activity, color, 0);
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ViewGroup contentView = (ViewGroup) content;
            if (contentView.getChildCount() > 0) {
                View view = contentView.getChildAt(0);
                if (view != null) {
                    view.setFitsSystemWindows(true);
                }
            }
        }
    }

}

/*
 * Resource lookups that need no Context argument: each goes through the Application that
 * AppCacheManager returns, which ZczyApplication.onCreate sets up by building AppCacheManager with
 * the application. dp2px alone uses the system resources instead.
 */
package com.zalravo.comm.utils;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.calvidor.lib.AppCacheManager;

/**
 * Resources of the running application, with no Context to pass.
 */
public class ResUtil {

    /**
     * dp to whole pixels at the screen density, rounded.
     */
    public static int dp2px(float dp) {
        // Uses the system display density, and adding 0.5 before the int cast rounds to nearest:
        // 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getResString(@StringRes int id, Object... formatArgs) {
        // With no format arguments the plain getString is used, so a string containing % is
        // returned as written instead of being formatted.
        return formatArgs.length == 0 ? app().getString(id) : app().getString(id, formatArgs);
    }

    @ColorInt
    public static int getResColor(@ColorRes int id) {
        return ContextCompat.getColor(app(), id);
    }

    /**
     * getDimensionPixelOffset truncates rather than rounds, so a dimension of 10.7 px gives 10.
     */
    public static int getResDimensionPixelOffset(@DimenRes int id) {
        return app().getResources().getDimensionPixelOffset(id);
    }

    public static Drawable getResDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(app(), id);
    }

    private static Application app() {
        return AppCacheManager.getApplication();
    }
}

/*
 * Static wrappers around android.util.Log that write only while the global DEBUG flag is on; the
 * flag starts false, so nothing is logged until setDEBUG(true). Each level has overloads taking a
 * tag string, a Class whose fully qualified name becomes the tag, or a Context whose runtime class
 * name becomes the tag.
 */
package com.calvidor.lib.utils;

import android.content.Context;
import android.util.Log;

/**
 * log
 */
public class UtilLog {

    /**
     * Public and non-final, so it can be set directly as well as through setDEBUG; any change
     * applies to every caller in the process.
     */
    public static boolean DEBUG = false;

    private UtilLog() {
        // Throwing here stops even reflective construction from producing an instance.
        throw new IllegalStateException("you can't instantiate me!");
    }

    public static void setDEBUG(boolean enable) {
        DEBUG = enable;
    }

    public static void e(String TAG, String string) {
        if (DEBUG) Log.e(TAG, string);
    }

    public static void e(Class clazz, String string) {
        // The tag is computed only inside the check, so a null clazz throws only while DEBUG is
        // on.
        if (DEBUG) Log.e(clazz.getName(), string);
    }

    public static void e(Context context, String string) {
        // The tag is the concrete class of context, e.g. an Activity subclass name, not a fixed
        // app tag.
        if (DEBUG) Log.e(context.getClass().getName(), string);
    }

    public static void d(String TAG, String string) {
        if (DEBUG) Log.d(TAG, string);
    }

    public static void d(Class clazz, String string) {
        if (DEBUG) Log.d(clazz.getName(), string);
    }

    public static void d(Context context, String string) {
        if (DEBUG) Log.d(context.getClass().getName(), string);
    }

    public static void i(String TAG, String string) {
        if (DEBUG) Log.i(TAG, string);
    }

    public static void i(Class clazz, String string) {
        if (DEBUG) Log.i(clazz.getName(), string);
    }

    public static void i(Context context, String string) {
        if (DEBUG) Log.i(context.getClass().getName(), string);
    }

    public static void v(Class clazz, String string) {
        if (DEBUG) Log.v(clazz.getName(), string);
    }

    public static void v(String TAG, String string) {
        if (DEBUG) Log.v(TAG, string);
    }

    public static void v(Context context, String string) {
        if (DEBUG) Log.v(context.getClass().getName(), string);
    }

    public static void w(Class clazz, String string) {
        if (DEBUG) Log.w(clazz.getName(), string);
    }

    public static void w(String TAG, String string) {
        if (DEBUG) Log.w(TAG, string);
    }

    public static void w(Context context, String string) {
        if (DEBUG) Log.w(context.getClass().getName(), string);
    }
}

// Stand-in for com.zx.permission.ErrorLogger of an unknown SDK (not served): logs an error with its message to
// Android's log. Only what AllowPermissionTask uses.
package com.zx.permission;

import android.util.Log;

public class ErrorLogger {
    public static void log(Throwable t, MessageBuilder message) {
        Log.e("ZX", message.toString() + t, t);
    }
}

/*
 * Small Android helpers that read the app version, derive a device id, check connectivity and copy
 * text to the clipboard, each through the given Context.
 */
package com.calvidor.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.calvidor.lib.utils.device.custom.AutoExtendByteBuffer;

public class UtilTool {

    /**
     * Device id mode: 1 the old id (MD5 of ANDROID_ID), 2 the new one (hash of the device's build
     * fields with ANDROID_ID).
     */
    public static int DEVICEID_MODE_OLD = 1;

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty string instead of an exception.
            return "";
        }
    }

    /**
     * A device id that stays the same across calls and app starts.
     */
    public static String getMacDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Any mode other than 2, including the default 1, takes the MD5 path. String.valueOf turns
        // a null id into the text "null" before hashing.
        if (DEVICEID_MODE_OLD != 2) {
            return UtilMd5.mmd5(String.valueOf(androidId));
        }
        // Seven build fields, then ANDROID_ID, are written in a fixed order. Long.toHexString
        // drops leading zeros, so the id can be shorter than 16 digits, and a negative hash prints
        // all 16.
        AutoExtendByteBuffer buffer = new AutoExtendByteBuffer(128);
        buffer.putString(Build.BOARD);
        buffer.putString(Build.BRAND);
        buffer.putString(Build.DEVICE);
        buffer.putString(Build.HARDWARE);
        buffer.putString(Build.MANUFACTURER);
        buffer.putString(Build.MODEL);
        buffer.putString(Build.PRODUCT);
        buffer.putString(androidId);
        return Long.toHexString(buffer.getLongHash());
    }

    public static boolean isConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setCopyText(Context context, String label, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}

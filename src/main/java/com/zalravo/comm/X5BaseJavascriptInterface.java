/*
 * Exposes activity actions to page JavaScript through @JavascriptInterface methods: copying an
 * order number, dialling, finishing the page, showing a dialog toast, opening login or
 * authentication through the login plugin server, and returning the cached login as JSON. The
 * activity is held weakly. After destroy() clears the reference, every method that needs it
 * returns without doing anything.
 */
package com.zalravo.comm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.ui.AbstractLifecycleActivity;
import com.calvidor.lib.utils.UtilTool;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.pluginserver.BaseServer;

import java.lang.ref.WeakReference;

public class X5BaseJavascriptInterface {

    /**
     * Held weakly so that this bridge does not keep the activity reachable. Both this field and
     * its referent can be null, which every method that uses the activity checks.
     */
    private WeakReference<FragmentActivity> activity;

    public X5BaseJavascriptInterface(FragmentActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void destroy() {
        this.activity = null;
    }

    @JavascriptInterface
    public void copyOrderId(String id) {
        if( activity == null || activity.get() == null )
            return;
        UtilTool.setCopyText(activity.get(), "单号", id);
        Toast.makeText(activity.get(), "复制单号成功", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void certifcate() {
        if (activity == null) {
            return;
        }
        BaseServer server = BaseServer.getLoginPluginServer();
        if (server == null)
            return;
        if (activity.get() == null) {
            return;
        }
        server.userAuthent(activity.get());
    }

    @JavascriptInterface
    public void callUp(String mobileTel) {
        if (activity == null) {
            return;
        }
        Context context = activity.get();
        if (context == null) {
            return;
        }
        // ACTION_DIAL only opens the dialler with the number filled in. resolveActivity checks
        // that some app can handle it, so startActivity is not called when none can, and a toast
        // is shown instead.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + mobileTel));
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "无法拨打电话，请检查应用权限设置", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void finishActivity() {
        if (activity == null || activity.get() == null)
            return;
        activity.get().finish();
    }

    /**
     * Reads the cache directly, so it still works after destroy(). It returns an empty string
     * rather than null when no login is cached.
     */
    @JavascriptInterface
    public String getUserInfo() {
        ELogin login = AppCacheManager.getCache("LOGIN_KEY", ELogin.class);
        if (login != null) {
            return new Gson().toJson(login);
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public void needLogin() {
        if (activity == null)
            return;
        if (activity.get() == null)
            return;
        BaseServer server = BaseServer.getLoginPluginServer();
        if (server == null)
            return;
        server.openLogin(activity.get());
    }

    @JavascriptInterface
    public void showToastDialog(String msg) {
        if (activity == null)
            return;
        if (activity.get() == null)
            return;
        // Other activity types get no message at all.
        if (activity.get() instanceof AbstractLifecycleActivity) {
            ((AbstractLifecycleActivity) activity.get()).showDialogToast(msg);
        }
    }
}

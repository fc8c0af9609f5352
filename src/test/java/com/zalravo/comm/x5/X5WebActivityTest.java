/*
 * Checks the web page activity and its JavaScript bridge end to end under Robolectric.
 * startContentUI is called from another activity, and the intent it starts is then used to build
 * the page. The bridge registered as "android" is taken from the shadowed WebView and called
 * method by method. One test registers DataServerTest's login plugin and a cached login, so the
 * bridge's user info, login and certificate calls have something to act on. The other test shows
 * needLogin does nothing when no plugin is registered.
 */
package com.zalravo.comm.x5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.calvidor.lib.AppCacheManager;
import com.zalravo.comm.X5BaseJavascriptInterface;
import com.zalravo.comm.data.DataServerTest;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.pluginserver.BaseServer;
import com.zalravo.comm.widget.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X5WebActivityTest {

    @After
    public void unregister() {
        // The login plugin is a static registration that outlives a test, so it is cleared before
        // another test, such as the no-plugin one, can run.
        BaseServer.setLoginPluginServer(null);
    }

    @Test
    public void pageLoadsTheUrlAndItsBridgeCopiesDialsGivesTheUserOpensLoginToastsAndFinishes() {
        DataServerTest.LoginPlugin plugin = new DataServerTest.LoginPlugin();
        BaseServer.setLoginPluginServer(plugin);
        ELogin login = new ELogin();
        login.setUserId("u1");
        // A login with user id u1 is cached under LOGIN_KEY, which is the id getUserInfo is later
        // expected to serialize.
        AppCacheManager.putCache("LOGIN_KEY", login, true);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        X5WebActivity.startContentUI(from, "https://www.example.com/notice/1.html");
        X5WebActivity page = Robolectric.buildActivity(X5WebActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://www.example.com/notice/1.html", shadowOf(web).getLastLoadedUrl());
        X5BaseJavascriptInterface js = (X5BaseJavascriptInterface) shadowOf(web).getJavascriptInterface("android");

        js.copyOrderId("YD0001");
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YD0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制单号成功", ShadowToast.getTextOfLatestToast());

        // A dialer resolver is registered for the same ACTION_DIAL tel: intent, so the page's
        // package manager has a match for what callUp sends.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000885566"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        js.callUp("4000885566");
        // filterEquals compares action, data, type, component and categories but not extras, so
        // this checks the dial target and number only.
        assertTrue(dial.filterEquals(shadowOf(page).getNextStartedActivity()));

        assertTrue(js.getUserInfo().contains("\"userId\":\"u1\""));
        js.needLogin();
        js.certifcate();
        // The plugin records, in call order, what needLogin and certifcate passed: the page
        // itself, then "authent".
        assertEquals(List.of(page, "authent"), plugin.opened);
        js.showToastDialog("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        js.finishActivity();
        assertTrue(page.isFinishing());
    }

    /** A page asking for login while no login plugin is registered is ignored, as certifcate is. */
    @Test
    public void needLoginWithNoLoginPluginOpensNothing() {
        // A plain FragmentActivity is enough here because the bridge is built directly, with no
        // WebView.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new X5BaseJavascriptInterface(page).needLogin();
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}

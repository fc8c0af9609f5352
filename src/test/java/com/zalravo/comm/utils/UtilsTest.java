/*
 * Robolectric tests for several utility classes: NumUtil decimal arithmetic and rounding, MapUtils
 * navigation intents, PhoneUtil dialing, CommUtils edit-text and clipboard helpers, and ShapeUtil
 * gradient drawables. Each test builds its own views and package state, sharing only the
 * application context. Expected results are plain literals, so each assertion states the exact
 * output for a worked input.
 */
package com.zalravo.comm.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * All deltas are 0: plain double addition gives 0.30000000000000004 for 0.1 + 0.2, so an exact
     * 0.3 shows the helpers compute in decimal. In the EgnorNull variants a null operand counts as
     * zero (null - 1.5 = -1.5, null * 1.5 = 0), but a null divisor leaves the dividend unchanged
     * (2.5).
     */
    @Test
    public void moneyArithmeticAndNullsAsZero() {
        assertEquals(0.3, NumUtil.sum(0.1, 0.2), 0);
        assertEquals(0.1, NumUtil.sub(0.3, 0.2), 0);
        assertEquals(3.3, NumUtil.mul(1.1, 3), 0);
        assertEquals(3.33, NumUtil.div(10, 3, 2), 0);
        assertEquals(-1.5, NumUtil.subEgnorNull(null, 1.5), 0);
        assertEquals(0, NumUtil.mulEgnorNull(null, 1.5), 0);
        assertEquals(2.5, NumUtil.divEgnorNull(2.5, null, 2), 0);
        assertEquals(new BigDecimal("0.3"), NumUtil.sumBigDecimalEgnorNull(null, new BigDecimal("0.3")));
    }

    /**
     * The double 2.675 is stored slightly below 2.675, so rounding its binary value half-up would
     * give 2.67; 2.68 shows rounding starts from the decimal value. The same holds for 1.005
     * rounding to 1.01.
     */
    @Test
    public void roundingHalfUpUsesTheDecimalValue() {
        assertEquals(2.68, NumUtil.round(2.675, 2, BigDecimal.ROUND_HALF_UP), 0);
        assertEquals(new BigDecimal("2.68"), NumUtil.roundBig(2.675, 2, BigDecimal.ROUND_HALF_UP));
        assertEquals(1.01, NumUtil.halfup(1.005), 0);
        assertEquals(new BigDecimal("1.01"), NumUtil.halfUpBigDecimal(new BigDecimal("1.005")));
    }

    @Test
    public void navigationOpensTheInstalledMapAppElseToasts() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With no map app installed, the call only shows a toast and starts no activity.
        MapUtils.openGaoDeNavi(a, "30.1", "120.2", "", "31.2", "121.5", "仓库");
        assertEquals("没有安装高德地图客户端，请先下载该地图应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Installs both map packages through the shadow package manager, so each navigation call
        // below finds its app.
        for (String p : new String[]{MapUtils.PN_GAODE_MAP, MapUtils.PN_BAIDU_MAP}) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = p;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = p;
            shadowOf(a.getPackageManager()).installPackage(pi);
        }
        // An empty start name becomes "起始地" in the route URI; sourceApplication, dev=0 and t=0 are
        // fixed parts of it.
        MapUtils.openGaoDeNavi(a, "30.1", "120.2", "", "31.2", "121.5", "仓库");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(MapUtils.PN_GAODE_MAP, i.getPackage());
        assertEquals("amapuri://route/plan?sourceApplication=maxuslife&sname=起始地&slat=30.1&slon=120.2"
                + "&dlat=31.2&dlon=121.5&dname=仓库&dev=0&t=0", i.getDataString());
        // With start latitude "0" and blank names, the Baidu URI carries only the destination,
        // named "目的地" by default.
        MapUtils.openBaiDuNavi(a, "0", "", "", "31.2", "121.5", "");
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(MapUtils.PN_BAIDU_MAP, i.getPackage());
        assertEquals("baidumap://map/direction?mode=driving&&destination=latlng:31.2,121.5|name:目的地", i.getDataString());
    }

    /**
     * First, with no dialer resolvable, callPhone shows a toast. Then the toast's internal handler
     * is made to dispatch a runnable that throws. The test only passes if that handler swallows
     * the exception rather than letting it escape.
     */
    @Test
    public void dialOpensTheDialerElseShowsACrashProofToast() throws Exception {
        PhoneUtil.callPhone(app, "4008");
        assertEquals("无法拨打电话，请检查应用权限设置", ShadowToast.getTextOfLatestToast());
        // Reflection reaches Toast's private mTN object and then its mHandler field.
        Object tn = field(Toast.class, "mTN").get(ShadowToast.getLatestToast());
        Handler h = (Handler) field(tn.getClass(), "mHandler").get(tn);
        h.dispatchMessage(Message.obtain(h, () -> {
            throw new IllegalStateException("token gone");
        }));

        // Registers a dialer activity for exactly this ACTION_DIAL tel:4008 intent, so the intent
        // now resolves.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "dialer.Dial";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4008")), dialer);
        PhoneUtil.callPhoneSoon(app, "4008");
        // The dial activity is already recorded when callPhoneSoon returns.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:4008", i.getDataString());
    }

    @Test
    public void passwordToggleClipboardAndDecimalFilter() {
        EditText e = new EditText(app);
        e.setText("abc");
        e.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The first toggle reveals the password and returns true, moving the cursor to the end (3
        // for "abc"); the second toggle hides it again and returns false.
        assertTrue(CommUtils.lookEditPassWord(e));
        assertTrue(e.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(3, e.getSelectionStart());
        assertFalse(CommUtils.lookEditPassWord(e));
        assertTrue(e.getTransformationMethod() instanceof PasswordTransformationMethod);

        assertTrue(CommUtils.copyText(app, "l", "abc"));
        assertEquals("abc", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        // From here the text accepts one decimal point and at most two digits after it: appending
        // 1,2,.,3,4,5,. keeps "12.34". A digit inserted in front is still allowed, and a leading
        // point gets a 0 before it.
        CommUtils.setEditTextInputType(e, 2);
        e.setText("");
        Editable t = e.getText();
        for (String s : new String[]{"1", "2", ".", "3", "4", "5", "."}) t.append(s);
        assertEquals("12.34", t.toString());
        t.insert(0, "9");
        assertEquals("912.34", t.toString());
        e.setText("25");
        e.getText().insert(0, ".");
        assertEquals("0.25", e.getText().toString());
    }

    @Test
    public void gradientShapeRunsBothColoursWithCornersInPixels() {
        GradientDrawable d = ShapeUtil.INSTANCE.creatGradientShape(Color.RED, Color.BLUE, GradientDrawable.Orientation.LEFT_RIGHT, 4f);
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, d.getColors());
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, d.getOrientation());
        // The corner is given as 4 and read back as 4 × density pixels; 0.5 allows for pixel
        // rounding.
        assertEquals(4f * app.getResources().getDisplayMetrics().density, d.getCornerRadius(), 0.5f);
    }

    /**
     * Looks up a field declared on exactly the given class, not on its superclasses, and makes it
     * accessible.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

/*
 * Runs ImageCodeDialog against a local ApiServer, started before and stopped after each test, with
 * HttpBaseConfig pointing both base URLs at it. An empty phone number stops the dialog before any
 * request goes out. With a number, the captcha image is fetched for that number, fetched again on
 * tap, and the typed code reaches the listener when OK is pressed.
 */
package com.zalravo.comm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalravo.comm.utils.imgloader.ImgUtilTest.awaitBitmap;

import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalravo.comm.http.HttpBaseConfig;
import com.zalravo.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCodeDialogTest {
    private static final String MOBILE = "13800000004";
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> typed = new ArrayList<>();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port, so the URL handed to HttpBaseConfig comes from the
        // running server.
        server = ApiServer.start(0);
        HttpBaseConfig.setConfig(server.url(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emptyPhoneShowsNoDialogAndAsksForNoImage() {
        ImageCodeDialog dialog = new ImageCodeDialog(activity, "", (d, code) -> typed.add(code));
        dialog.show();
        assertFalse(dialog.isShowing());
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // An empty received list shows that no captcha request was sent.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void showsTheServersCaptchaReloadsOnTapAndPassesTheTypedCodeOn() throws Exception {
        ImageCodeDialog dialog = new ImageCodeDialog(activity, MOBILE, (d, code) -> typed.add(code));
        dialog.show();
        ImageView iv = dialog.findViewById(R.id.ivCode);
        awaitBitmap(iv, 0xFFEEF3FF); // the server's image (its light-blue background)
        assertEquals(MOBILE, server.received.get(0).param("mobile"));
        // Clearing the drawable first means the second await can only pass on a newly loaded
        // image, not the old one.
        iv.setImageDrawable(null);
        iv.performClick();
        awaitBitmap(iv, 0xFFEEF3FF);
        assertEquals(2, server.received.size());

        ((EditText) dialog.findViewById(R.id.etCode)).setText(server.imageCodeFor(MOBILE));
        dialog.findViewById(R.id.tvOK).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(server.imageCodeFor(MOBILE)), typed);
    }
}

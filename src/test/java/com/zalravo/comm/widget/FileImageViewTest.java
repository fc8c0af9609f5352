/*
 * Walks one FileImageView through its states and checks the progress, failure and close views at
 * each step. The states are a successful upload, a re-upload made to fail by changing the static
 * FileServer.bucketName, a close, and a server image shown without uploading. At each step the
 * callback's type, local path and service URL are captured. FileServerTest prepares FileServer
 * before the activity is built.
 */
package com.zalravo.comm.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.zalravo.comm.file.FileServer;
import com.zalravo.comm.file.FileServerTest;
import com.zalravo.comm.utils.imgloader.ImgUtilTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileImageViewTest {

    @After
    public void tearDown() {
        // bucketName is static, so it is put back after the failure step; otherwise later tests
        // would inherit "other".
        FileServer.bucketName = "zczy";
        Glide.tearDown();
    }

    @Test
    public void upFileShowsTheImageThenSuccessOrTheFailureOverlayAndClicksReachTheCallback() throws Exception {
        FileServerTest.pointAtStandIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FileImageView view = new FileImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 300));
        ShadowLooper.idleMainLooper();
        // The slots hold type, file path and service URL from the latest callback, and each click
        // overwrites them.
        String[] click = new String[3];
        view.setCallback((type, filePath, serviceURL) -> {
            click[0] = String.valueOf(type);
            click[1] = filePath;
            click[2] = serviceURL;
        });
        File png = ImgUtilTest.png(activity.getCacheDir(), Color.GREEN);

        // Right after upFile the upload is still running: isUpFile is true and the progress bar is
        // visible. The await then lets it finish.
        view.upFile(png.getPath(), true);
        assertTrue(view.isUpFile());
        assertEquals(View.VISIBLE, view.getProgressBarView().getVisibility());
        ImgUtilTest.await(() -> !view.isUpFile());
        assertEquals(View.GONE, view.getProgressBarView().getVisibility());
        assertEquals(View.GONE, view.getFailImageView().getVisibility());
        // A successful upload gives a service URL that starts with B and ends in .png; the message
        // argument prints the URL if the match fails.
        assertTrue(view.getServiceURL(), view.getServiceURL().matches("B.*\\.png"));
        ImgUtilTest.awaitBitmap(view.getImageView(), Color.GREEN);
        view.getImageView().performClick();
        // Type 0 is the click on a successfully uploaded image.
        assertArrayEquals(new String[] {"0", png.getPath(), view.getServiceURL()}, click);

        FileServer.bucketName = "other";
        // aginUpFile uploads the same file again. With the bucket switched, the upload fails: the
        // service URL is cleared, the failure overlay shows, and clicking that overlay reports
        // type 1.
        view.aginUpFile(true);
        ImgUtilTest.await(() -> !view.isUpFile());
        assertEquals(View.VISIBLE, view.getFailImageView().getVisibility());
        assertEquals("", view.getServiceURL());
        view.getFailImageView().performClick();
        assertArrayEquals(new String[] {"1", png.getPath(), ""}, click);
        // Close reports type -1, hides itself and leaves no upload running.
        view.getCloseImageView().performClick();
        assertEquals("-1", click[0]);
        assertEquals(View.GONE, view.getCloseImageView().getVisibility());
        assertFalse(view.isUpFile());

        // setLoadServerImage sets the URL directly without uploading, shows close again and
        // displays the local file.
        view.setLoadServerImage("Bserver.png", png.getPath());
        assertEquals("Bserver.png", view.getServiceURL());
        assertEquals(View.VISIBLE, view.getCloseImageView().getVisibility());
        ImgUtilTest.awaitBitmap(view.getImageView(), Color.GREEN);
    }
}

/*
 * Drives ImagePreviewActivity from a caller activity. The preview helper starts it through start,
 * checks request code 68, and builds it from the captured intent. The delete test confirms through
 * a dialog and checks the shorter list reaches the caller via the result intent and
 * onActivityResult. The save test loads a real PNG, opens the long-press menu and taps its first
 * row. Glide is torn down after each test.
 */
package com.zalravo.comm.utils.imageselector;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalravo.comm.data.entity.EImage;
import com.zalravo.comm.utils.imgloader.ImgUtilTest;
import com.zalravo.comm.widget.R;

import io.getstream.photoview.PhotoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode gives bitmaps real pixels, so the loaded image can be checked by colour and
 * the saved file holds real PNG data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewActivityTest {
    private final FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * The index picks the first page shown and canDelete allows the delete button.
     */
    private ImagePreviewActivity preview(List<EImage> images, int index, boolean canDelete) {
        ImagePreviewActivity.start(caller, images, index, canDelete);
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(68, started.requestCode);
        return Robolectric.buildActivity(ImagePreviewActivity.class, started.intent).setup().get();
    }

    @Test
    public void deleteAsksThenReturnsTheShorterList() {
        ImagePreviewActivity preview = preview(Arrays.asList(new EImage("/x/1.png"), new EImage("/x/2.png"), new EImage("/x/3.png")), 2, true);
        TextView title = preview.findViewById(R.id.tv_title);
        // Index 2 of 3 images shows as "3/3": position from one over the count.
        assertEquals("3/3", title.getText().toString());

        preview.findViewById(R.id.btn_delete).performClick();
        // Each idle lets the dialog appear, then lets the confirmed deletion update the view.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2/2", title.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList(new EImage("/x/1.png"), new EImage("/x/2.png")),
                ImagePreviewActivity.onActivityResult(shadowOf(preview).getResultIntent()));
    }

    /** Long-press "保存" writes the shown image under zczy/ as a PNG file named .png. */
    @Test
    public void longPressSavesTheImageAsPng() throws Exception {
        // Write permission is granted so the save can reach external storage.
        shadowOf(caller.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File png = ImgUtilTest.png(caller.getCacheDir(), Color.BLUE);
        PhotoView photo = preview(Arrays.asList(new EImage("", "", png.getPath())), 0, false).findViewById(R.id.photo_view);
        // Waits until the PhotoView holds the blue bitmap, so the long press acts on a loaded
        // image.
        ImgUtilTest.awaitBitmap(photo, Color.BLUE);
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Only a down event is sent; one second of looper time passes the platform long-press
        // timeout, which opens the menu dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        View row = menu.findViewHolderForAdapterPosition(0).itemView; // "保存"
        // A down and an up 50 ms apart at the row's centre make a tap on it.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The save finishes asynchronously, so the test polls for the success toast.
        ImgUtilTest.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "zczy").listFiles()[0];
        assertTrue(saved.getName().endsWith(".png"));
        // The PNG signature's second byte is 'P'.
        assertEquals('P', Files.readAllBytes(saved.toPath())[1]); // PNG data
    }
}

/*
 * Drives ImageSelector against a Robolectric FragmentActivity. Each test opens either the album
 * picker or the camera, waits for the started-for-result intent, and checks its action and request
 * code. It then hands a result to obtainPathResult and reads the returned paths back from disk.
 * Camera and storage permissions are granted before every test so the selector can go on to start
 * the activity. The started helper finds that intent by polling the activity's shadow through
 * ImgUtilTest.await.
 */
package com.zalravo.comm.utils.imageselector;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.zalravo.comm.utils.imgloader.ImgUtilTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {
    /**
     * JUnit makes a new instance per test method, so every test gets its own freshly set-up
     * activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Before
    public void grant() {
        // Granted on the application's shadow, so the permission checks made before the picker or
        // camera starts pass.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    /** PermissionUtil reports the granted album permission after a hop. */
    private IntentForResult started() throws InterruptedException {
        // Peeking leaves the intent queued, so the get call below still consumes it.
        ImgUtilTest.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The system picker answers three picks; with the limit two, two files come back. */
    @Test
    public void albumPickReturnsThePickedImagesAsFiles() throws Exception {
        ImageSelector.open(activity, 2, false, 7);
        IntentForResult started = started();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals(7, started.requestCode);
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData clip = null;
        // Three content URIs are each backed by a registered stream whose bytes are "img0", "img1"
        // and "img2". The first URI creates the ClipData and the other two are added to it.
        for (int i = 0; i < 3; i++) {
            Uri uri = Uri.parse("content://picker/image/" + i);
            shadowOf(activity.getApplicationContext().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(("img" + i).getBytes()));
            if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent answer = new Intent();
        answer.setClipData(clip);
        // The limit of 2 passed to open shows here: of three clip items only two paths come back.
        // The second path holds "img1", so the items keep clip order.
        List<String> paths = ImageSelector.obtainPathResult(answer);
        assertEquals(2, paths.size());
        assertEquals("img1", Files.readString(Path.of(paths.get(1))));
    }

    /** The camera writes through the FileProvider URI into the file returned. */
    @Test
    public void cameraPhotoLandsInTheProvidedFile() throws Exception {
        ImageSelector.openCamera(activity, 8);
        IntentForResult started = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The test writes through this EXTRA_OUTPUT URI itself, in place of the camera app.
        Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // left open: closing trips JDK 17's module rule in Robolectric's fd interceptor
        OutputStream os = activity.getContentResolver().openOutputStream(out);
        os.write("jpeg".getBytes());
        // The intent is null, so the returned path can only come from the selector's own output
        // file, which holds what was written above.
        List<String> paths = ImageSelector.obtainPathResult(null);
        assertEquals("jpeg", Files.readString(Path.of(paths.get(0))));
    }
}

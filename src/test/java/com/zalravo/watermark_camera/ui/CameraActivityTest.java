/*
 * Runs the watermark camera flow under Robolectric with native graphics. CameraActivity.start
 * launches the screen, which asks the camera app for a photo and then opens ZczyWaterActivity to
 * preview and stamp it. The stamped file's path is handed to the static mBlock callback. The await
 * loop plays the system: it idles the main looper, launches each started intent and answers
 * capture intents by writing a blue 200x120 PNG to their EXTRA_OUTPUT URI. It keeps the newest
 * camera and preview activities in fields that the steps read.
 */
package com.zalravo.watermark_camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.crm.HostGeocoder;
import com.zalravo.watermark_camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    /**
     * The fake photo's fill colour. Its red part is low, so stamp pixels can be counted by red
     * above 160.
     */
    private static final int BLUE = Color.rgb(30, 60, 200);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every path handed to mBlock, in order.
     */
    private final List<String> delivered = new ArrayList<>();
    private ActivityController<CameraActivity> cameraController;
    private CameraActivity camera;
    /**
     * A one-shot flag that recreates the camera screen during the next capture.
     */
    private boolean recreateAtShot;
    /**
     * Counts the capture intents answered.
     */
    private int shots;
    private ZczyWaterActivity water;
    /**
     * Kept so the preview's result can be passed back to the camera screen as its answer.
     */
    private Intent waterIntent;
    private String photo;

    @Before
    public void start() {
        // The system creates the manifest's providers at start; Robolectric does when one is first asked for.
        app.getContentResolver().acquireContentProviderClient("com.example.crm.com.squareup.picasso").close();
        // The user allowed location and camera before; Android 15 never grants storage to an app targeting 34.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo(); // the device's camera, which AndPermission tries out
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered as camera 0.
        ShadowCamera.addCameraInfo(0, back);
        // mBlock is static on the companion, so it outlives a single activity; returning Unit
        // satisfies the Kotlin function type.
        CameraActivity.Companion.setMBlock(path -> {
            delivered.add(path);
            return Unit.INSTANCE;
        });
        // Only starts the intent; await is what launches it.
        CameraActivity.start(app, "k", "张三");
    }

    @After
    public void end() {
        // Empties the shadow's static address list.
        HostGeocoder.reset();
    }

    /**
     * The system's part: launches what is started and plays the camera app, which writes a 200x120 photo to the
     * given URI.
     */
    private void await(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of 10 ms looper time, about 5 s in all. When nothing was started, the
        // round also sleeps 10 ms of wall time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Takes one started intent per round, in the order the intents were started.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(10);
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                shots++;
                if (recreateAtShot) { // the system recreates the screen while the camera app is in front
                    recreateAtShot = false;
                    // Recreation yields a new instance, so camera is reassigned before the result
                    // is delivered to it.
                    camera = cameraController.recreate().get();
                }
                Bitmap shot = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
                shot.eraseColor(BLUE);
                // left open: closing trips JDK 17's module rule in Robolectric's fd interceptor
                OutputStream out = app.getContentResolver().openOutputStream(
                        intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class));
                // Writes the photo at full quality; the flush pushes its bytes out because the
                // stream stays open.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                // Returns RESULT_OK with no data; the photo is already at the URI the screen
                // supplied.
                shadowOf(camera).receiveResult(intent, Activity.RESULT_OK, null);
            } else if (intent.getComponent().getClassName().equals(CameraActivity.class.getName())) {
                // The controller is kept so a later shot can recreate the screen.
                cameraController = Robolectric.buildActivity(CameraActivity.class, intent).setup();
                camera = cameraController.get();
            } else {
                // Any other started intent is treated as the preview screen.
                waterIntent = intent;
                water = Robolectric.buildActivity(ZczyWaterActivity.class, intent).setup().get();
                photo = intent.getStringExtra(ZczyWaterActivity.KEY_IMAGE_PATH);
            }
        }
        // Fails if all 500 rounds pass without the condition holding.
        assertTrue(done.getAsBoolean());
    }

    /** Until the preview shows the photo; then a second passes, so the clock shows. */
    private void awaitPreview() throws Exception {
        // The preview's image view having a drawable means the photo has loaded.
        await(() -> water != null && ((ImageView) water.findViewById(R.id.iv_img)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void returnPreviewResult() throws Exception {
        // Waits until the preview finishes, then feeds its result code and intent to the camera
        // screen.
        await(water::isFinishing);
        shadowOf(camera).receiveResult(waterIntent, shadowOf(water).getResultCode(), shadowOf(water).getResultIntent());
    }

    private String text(int id) {
        return ((TextView) water.findViewById(id)).getText().toString();
    }

    /**
     * Both in one run of the app: a cancelled shot without a fix (the screen recreated while the camera app is in
     * front), then a stamped one with it.
     */
    @Test
    public void cancelWithoutAFixThenAPhotoStampedWithNameAddressAndTime() throws Exception {
        // Clearing camera and water makes the second part wait for new screens, instead of being
        // satisfied by the finished ones.
        withoutAFixTheAddressIsEmptyAndClosingThePreviewEndsWithoutAResult();
        camera = null;
        water = null;
        CameraActivity.start(app, "k", "张三");
        photoIsStampedWithNameAddressAndTimeAndItsPathHandedOver();
    }

    private void photoIsStampedWithNameAddressAndTimeAndItsPathHandedOver() throws Exception {
        // The fix and address are set before the flow reaches the preview, so this run has an
        // address to show.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("北京市");
        a.setLocality("北京市");
        a.setSubLocality("东城区");
        a.setThoroughfare("东长安街");
        HostGeocoder.addresses.add(a);

        awaitPreview();
        assertEquals(app.getFilesDir(), new java.io.File(photo).getParentFile());
        // With no sub-thoroughfare, the location line joins admin area, locality, sublocality and
        // thoroughfare.
        assertEquals(Arrays.asList("张三", "北京市北京市东城区东长安街"), Arrays.asList(text(R.id.tv_name), text(R.id.tv_location)));
        // The time must read as yyyy-MM-dd HH:mm:ss digits.
        assertTrue(text(R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        water.findViewById(R.id.iv_ok).performClick();
        returnPreviewResult();

        assertTrue(camera.isFinishing());
        // Exactly one path was delivered, because the cancelled run delivered none.
        assertEquals(1, delivered.size());
        assertEquals(photo, shadowOf(water).getResultIntent().getStringExtra(ZczyWaterActivity.KEY_IMAGE_PATH));
        Bitmap stamped = BitmapFactory.decodeStream(new java.io.FileInputStream(delivered.get(0)));
        assertEquals(app.getFilesDir(), new java.io.File(delivered.get(0)).getParentFile());
        assertEquals("200x120", stamped.getWidth() + "x" + stamped.getHeight());
        // Counts pixels with red above 160 across all 200x120 = 24000 pixels. The blue fill has
        // red 30, so only stamp pixels count, while the corner (2,2) must still be blue.
        int stamp = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 120; y++) {
                if (Color.red(stamped.getPixel(x, y)) > 160) stamp++;
            }
        }
        assertTrue(Color.blue(stamped.getPixel(2, 2)) > 160 && stamp > 100);
    }

    private void withoutAFixTheAddressIsEmptyAndClosingThePreviewEndsWithoutAResult() throws Exception {
        // Recreates the screen during the first capture.
        recreateAtShot = true;
        awaitPreview();
        // One capture despite the recreation: the new screen did not ask for another photo.
        assertEquals(1, shots);
        // With no fix, the location line is empty, but the name still shows.
        assertEquals(Arrays.asList("张三", ""), Arrays.asList(text(R.id.tv_name), text(R.id.tv_location)));
        water.findViewById(R.id.iv_close).performClick();
        returnPreviewResult();

        // Closing ends with RESULT_CANCELED, finishes the camera screen and delivers nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(water).getResultCode());
        assertTrue(camera.isFinishing());
        assertTrue(delivered.isEmpty());
    }
}

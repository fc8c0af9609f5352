/*
 * Checks the Glide-backed loading helpers on a laid-out 300x300 ImageView, at xxhdpi density with
 * native graphics. The static helpers here are reused by other tests: await polls a condition
 * while idling the main looper, awaitBitmap waits for a bitmap with a given corner pixel, and png
 * writes a solid-colour PNG. Glide is torn down after each test so its state does not carry into
 * the next one.
 */
package com.zalravo.comm.utils.imgloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.zalravo.comm.utils.ex.ImageViewKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ImgUtilTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** 300x300 px, laid out so Glide knows the target size. */
    ImageView view() {
        ImageView iv = new ImageView(activity);
        // Fixed 300x300 params give the view a real size once laid out, and idling the looper runs
        // that layout pass.
        activity.setContentView(iv, new ViewGroup.LayoutParams(300, 300));
        ShadowLooper.idleMainLooper();
        return iv;
    }

    /** Lets other threads post to the main looper until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 rounds of a 10 ms sleep, about 5 seconds, before the final
        // assertion fails. The sleep lets background threads post their results, and the next idle
        // runs them.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    public static Bitmap awaitBitmap(ImageView iv, int pixel00) throws InterruptedException {
        // Matching on pixel (0,0) means a placeholder or an earlier bitmap cannot end the wait;
        // only a drawable whose corner has the expected colour does.
        await(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(0, 0) == pixel00);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    public static File png(File dir, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The name is always the same, so a second call in the same directory overwrites the first
        // file.
        File f = new File(dir, "solid.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** 10 dp at density 3: corners of 30 px, not 90 (dp converted once). */
    @Test
    public void roundedLoadConvertsTheRadiusOnce() throws Exception {
        ImageView iv = view();
        // A 10 dp radius at density 3 gives 30 px, so the corner arc's centre is at (30,30). (0,0)
        // lies about 42 px from it, outside the arc, so it is transparent. (15,15) lies about 21
        // px away, inside, so it is blue. With 90 px the centre would be (90,90), and (15,15)
        // would lie about 106 px away, outside.
        ImageViewKt.loadUrlRadius(iv, png(activity.getCacheDir(), Color.BLUE).getPath(), 10);
        Bitmap shown = awaitBitmap(iv, Color.TRANSPARENT);
        assertEquals(Color.BLUE, shown.getPixel(15, 15));
    }

    @Test
    public void failedLoadShowsTheErrorImage() throws Exception {
        ImageView iv = view();
        // A file name that was never written in the cache directory forces the load to fail.
        ImgUtil.loadUrl(iv, new File(activity.getCacheDir(), "missing.png").getPath());
        awaitBitmap(iv, 0xFFF2B8B8); // base_img_error_defualt, not the grey placeholder
    }
}

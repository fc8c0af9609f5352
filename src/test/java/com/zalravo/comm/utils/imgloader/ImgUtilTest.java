package com.zalravo.comm.utils.imgloader;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ImgUtilTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** An ImageView of 300x300 px in the activity, laid out so Glide knows the target size. */
    ImageView view() {
        ImageView iv = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(iv, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        return iv;
    }

    /** Lets Glide's threads decode and post until the view shows a bitmap whose pixel (0,0) passes. */
    public static Bitmap awaitBitmap(ImageView iv, int pixel00) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Drawable d = iv.getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == pixel00)
                return ((BitmapDrawable) d).getBitmap();
            Thread.sleep(10);
        }
        throw new AssertionError("no image with pixel " + Integer.toHexString(pixel00) + " shown");
    }

    public static File png(File dir, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(dir, "solid.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** loadUrlRadius(10 dp) at density 3 rounds the corners by 30 px (not 90: dp converted once). */
    @Test
    public void roundedLoadConvertsTheRadiusOnce() throws Exception {
        ImageView iv = view();
        ImageViewKt.loadUrlRadius(iv, png(activity.getCacheDir(), Color.BLUE).getPath(), 10);
        Bitmap shown = awaitBitmap(iv, Color.TRANSPARENT);
        assertEquals(300, shown.getWidth());
        assertEquals(Color.TRANSPARENT, shown.getPixel(3, 3));
        assertEquals(Color.BLUE, shown.getPixel(15, 15));
        assertEquals(Color.BLUE, shown.getPixel(150, 0));
    }

    @Test
    public void failedLoadShowsTheErrorImage() throws Exception {
        ImageView iv = view();
        ImgUtil.loadUrl(iv, new File(activity.getCacheDir(), "missing.png").getPath());
        awaitBitmap(iv, 0xFFF6D0D0); // base_img_error_defualt's background, not the grey placeholder
    }
}

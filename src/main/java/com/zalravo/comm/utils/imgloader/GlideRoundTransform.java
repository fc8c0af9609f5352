/*
 * A Glide bitmap transformation that gives images rounded corners. It first center-crops the
 * source to the requested size, then redraws it through a clamped BitmapShader as a rounded
 * rectangle on a reused or new ARGB_8888 bitmap. The corner radius is set once in the constructor
 * from dp to pixels using the system display density.
 */
package com.zalravo.comm.utils.imgloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, not dp.
     */
    private float radius = 0f;

    public GlideRoundTransform() {
        // Defaults to a 4 dp corner.
        this(4);
    }

    public GlideRoundTransform(int dp) {
        // For example, 4 dp on a screen of density 2.0 gives a radius of 8 pixels.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bitmap);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A pooled bitmap of matching size is reused when one is available, and a new one is
        // allocated otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    public String getId() {
        // Built from the class name plus the rounded pixel radius, so an 8.0 px radius yields the
        // class name followed by "8".
        return getClass().getName() + Math.round(radius);
    }
}

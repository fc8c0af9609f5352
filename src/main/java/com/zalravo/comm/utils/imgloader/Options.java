/*
 * A fluent builder that collects image-loading settings and turns them into Glide RequestOptions
 * and a RequestListener. Instances come only from creator(). ImgUtil calls formatRequestOptions
 * and getListener when it builds each request. Transformations are applied in the order they were
 * added, and a value of -1 for the placeholder or error leaves that drawable out.
 */
package com.zalravo.comm.utils.imgloader;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalravo.comm.widget.R;

import java.util.ArrayList;

public class Options {

    /**
     * Callback for bitmap loads; the boolean each method returns is ignored by the wrapper built
     * in setListener.
     */
    public interface ImageLoadListener {

        boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource);

        boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource);

    }

    /**
     * Used unless replaced; setting -1 turns the placeholder off.
     */
    private int placeholder = R.drawable.base_img_placeholder_defualt;

    private int error = R.drawable.base_img_error_defualt;

    /**
     * Order matters: setCircle(true).setRound(8) applies CircleCrop first and then rounds the
     * corners of that result.
     */
    private ArrayList<Transformation> transformations = new ArrayList<>();

    private boolean skipMemoryCache = false;

    private RequestListener<Bitmap> listener = null;

    private Options() {
    }

    public static Options creator() {
        return new Options();
    }

    public Options setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public Options setError(int error) {
        this.error = error;
        return this;
    }

    public Options setSkipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }

    private Transformation[] getTransformations() {
        return transformations.toArray(new Transformation[transformations.size()]);
    }

    public RequestOptions formatRequestOptions() {
        RequestOptions options = new RequestOptions();
        if (placeholder != -1) options = options.placeholder(placeholder);
        if (error != -1) options = options.error(error);
        // Skipping the memory cache also turns off the disk cache, so such images are fetched
        // again on every load.
        if (skipMemoryCache) options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // Left unset when the list is empty, so no transformation is applied.
        if (!transformations.isEmpty()) options = options.transforms(getTransformations());
        return options;
    }

    public Options setCircle(boolean circle) {
        // Passing false adds nothing and does not remove a circle added before.
        if (circle) transformations.add(new CircleCrop());
        return this;
    }

    /**
     * The value stays in dp here; GlideRoundTransform converts it to pixels by density.
     */
    public Options setRound(@IntRange(from = 0) int dp) {
        transformations.add(new GlideRoundTransform(dp));
        return this;
    }

    public Options setListener(ImageLoadListener imageLoadListener) {
        // Replaces any listener set earlier. Both callbacks return false, so Glide still performs
        // its normal handling, showing the bitmap or the error drawable on the target.
        listener = new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                imageLoadListener.onLoadFailed(e, model, target, isFirstResource);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                imageLoadListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                return false;
            }
        };
        return this;
    }

    /**
     * Null until setListener is called, and loadAsBitmap then attaches no listener.
     */
    public RequestListener<Bitmap> getListener() {
        return listener;
    }

}

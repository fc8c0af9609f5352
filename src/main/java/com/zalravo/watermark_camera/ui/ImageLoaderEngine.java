/*
 * Wraps one Picasso load request so callers can set options with chained calls and then finish
 * with into. Each constructor starts the request from a different source through the shared
 * Picasso.get() instance. Every option method forwards to the stored RequestCreator and returns
 * this. The into methods hand the request to Picasso, so options must be set before into is
 * called.
 */
package com.zalravo.watermark_camera.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class ImageLoaderEngine {
    /**
     * Set once by a constructor; the option methods ignore what the Picasso calls return and keep
     * using this same request.
     */
    RequestCreator creator;


    public ImageLoaderEngine(Uri uri) {
        creator = Picasso.get().load(uri);
    }

    public ImageLoaderEngine(String path) {
        creator = Picasso.get().load(path);
    }

    public ImageLoaderEngine(File file) {
        creator = Picasso.get().load(file);
    }

    public ImageLoaderEngine(int id) {
        creator = Picasso.get().load(id);
    }

    public ImageLoaderEngine noPlaceholder() {
        creator.noPlaceholder();
        return this;
    }

    public ImageLoaderEngine placeholder(int placeholderResId) {
        creator.placeholder(placeholderResId);
        return this;
    }

    public ImageLoaderEngine error(int errorResId) {
        creator.error(errorResId);
        return this;
    }

    public ImageLoaderEngine resize(int targetWidth, int targetHeight) {
        creator.resize(targetWidth, targetHeight);
        return this;
    }

    public ImageLoaderEngine resizeDimen(int targetWidthResId, int targetHeightResId) {
        creator.resizeDimen(targetWidthResId, targetHeightResId);
        return this;
    }

    public ImageLoaderEngine centerCrop() {
        creator.centerCrop();
        return this;
    }

    public ImageLoaderEngine noFade() {
        creator.noFade();
        return this;
    }

    /** When {@code true}, the image is neither read from nor stored in the memory cache. */
    public ImageLoaderEngine memoryPolicy(boolean noStore) {
        // With false nothing is changed, so Picasso's default memory caching stays in force.
        if (noStore) {
            creator.memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE);
        }
        return this;
    }

    public ImageLoaderEngine config(Bitmap.Config config) {
        creator.config(config);
        return this;
    }

    public ImageLoaderEngine skipMemoryCache() {
        // Same as memoryPolicy(true), which applies both NO_STORE and NO_CACHE.
        memoryPolicy(true);
        return this;
    }

    public void into(ImageView target) {
        creator.into(target);
    }

    public void into(ImageView target, ImageCallback callback) {
        // The ImageCallback is wrapped so that null is accepted; Picasso reports to the wrapper,
        // which drops the events when there is no callback.
        creator.into(target, new ImageCallbackImpl(callback));
    }


    public void into(ImageView target, Callback callback) {
        creator.into(target, callback);
    }


    /**
     * Listener for into that does not depend on Picasso's Callback type; onError receives the
     * exception that Picasso reports.
     */
    public interface ImageCallback {
        void onSuccess();

        void onError(Exception e);
    }


    /** Adapts an {@link ImageCallback}, which may be {@code null}, to Picasso's {@link Callback}. */
    class ImageCallbackImpl implements Callback {

        ImageCallback callback;

        public ImageCallbackImpl(ImageCallback callback) {
            this.callback = callback;
        }


        @Override
        public void onSuccess() {
            if (callback == null)
                return;
            callback.onSuccess();
        }

        @Override
        public void onError(Exception e) {
            if (callback == null)
                return;
            callback.onError(e);
        }
    }

}

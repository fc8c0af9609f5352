/*
 * Static helpers that load images with Glide into views from URLs, URIs, drawable resources and
 * local files. Loads into an ImageView are decoded as bitmaps and shaped by an Options object,
 * which supplies placeholder, error, caching and transformation settings. loadViewUrl is the
 * exception: it loads a drawable and sets it as the background of any View.
 */
package com.zalravo.comm.utils.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImgUtil {

    /**
     * Glide is bound to the view's context, so requests follow that context's lifecycle.
     */
    private static RequestManager getGlide(Context context) {
        return Glide.with(context);
    }

    /**
     * Unlike loadUri, loadRes and loadFile, this path accepts a null option, and then loads with
     * Glide's defaults and no listener.
     */
    private static void loadAsBitmap(ImageView imageView, String url, Options option) {
        RequestBuilder<Bitmap> builder = getGlide(imageView.getContext()).asBitmap().load(url);
        if (option != null) builder = builder.apply(option.formatRequestOptions());
        if (option != null && option.getListener() != null) builder = builder.listener(option.getListener());
        builder.into(imageView);
    }

    public static void loadUrl(ImageView imageView, String url) {
        loadUrl(imageView, url, Options.creator());
    }

    public static void loadUrlCircle(ImageView imageView, String url) {
        // Applies Glide's CircleCrop through Options.
        loadUrl(imageView, url, Options.creator().setCircle(true));
    }

    public static void loadUrlRadius(ImageView imageView, String url, @IntRange(from = 0) int dp) {
        // The value is passed in dp; a 0 dp value still runs the center crop but leaves square
        // corners.
        loadUrl(imageView, url, Options.creator().setRound(dp));
    }

    public static void loadUrl(ImageView imageView, String url, Options option) {
        loadAsBitmap(imageView, url, option);
    }

    public static void loadViewUrl(View imageView, String url) {
        loadViewUrl(imageView, url, -1);
    }

    /**
     * The image becomes the view's background, not its content. Passing -1 as error skips both the
     * placeholder and the error drawable.
     */
    public static void loadViewUrl(final View imageView, String url, @DrawableRes int error) {
        RequestOptions options = new RequestOptions().centerCrop();
        if (error != -1) options = options.placeholder(error).error(error);
        getGlide(imageView.getContext())
                .asDrawable().load(url)
                .apply(options)
                .into(new CustomViewTarget<View, Drawable>(imageView) {
                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // setBackground exists only from API 16; older devices use the deprecated
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setBackground(errorDrawable);
                        } else {
                            imageView.setBackgroundDrawable(errorDrawable);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // getCurrent gives the drawable currently shown, which matters for
                        // container drawables such as state lists.
                        Drawable imgDrawable = resource.getCurrent();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setBackground(imgDrawable);
                        } else {
                            imageView.setBackgroundDrawable(imgDrawable);
                        }
                    }
                });
    }

    public static void loadUri(ImageView imageView, Uri uri) {
        loadUri(imageView, uri, Options.creator());
    }

    /**
     * option must not be null here, since its formatRequestOptions is called without a check.
     */
    public static void loadUri(ImageView imageView, Uri uri, Options option) {
        getGlide(imageView.getContext()).asBitmap().load(uri).apply(option.formatRequestOptions()).into(imageView);
    }

    public static void loadRes(ImageView imageView, @DrawableRes int res) {
        loadRes(imageView, res, Options.creator());
    }

    public static void loadRes(ImageView imageView, @DrawableRes int res, Options option) {
        getGlide(imageView.getContext()).asBitmap().load(res).apply(option.formatRequestOptions()).into(imageView);
    }

    public static void loadFile(ImageView imageView, String file) {
        loadFile(imageView, file, Options.creator());
    }

    public static void loadFile(ImageView imageView, String file, Options option) {
        getGlide(imageView.getContext()).asBitmap().load("file://" + file).apply(option.formatRequestOptions()).into(imageView);
    }

}

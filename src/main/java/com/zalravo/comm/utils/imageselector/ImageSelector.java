/*
 * Launches the Matisse image picker or the camera and reads back the chosen file paths, with Glide
 * doing the image display inside Matisse. The open overloads wrap the caller in a Matisse builder.
 * Once PermissionUtil grants album access, they configure a JPEG/PNG picker with an optional
 * capture button. openCamera instead creates a MediaStoreCompat and fires a capture intent
 * directly. The static mMediaStoreCompat is the shared state: open and open2 clear it, openCamera
 * sets it, and obtainPathResult checks it to tell a direct camera shot from a picker result.
 */
package com.zalravo.comm.utils.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.calvidor.lib.AppCacheManager;
import com.zalravo.comm.permission.PermissionCallBack;
import com.zalravo.comm.permission.PermissionUtil;
import com.zalravo.comm.widget.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ImageSelector {

    /**
     * Non-null only between openCamera and the matching obtainPathResult call, and it then holds
     * the helper that knows where the captured photo was written.
     */
    public static MediaStoreCompat mMediaStoreCompat;

    private ImageSelector() {
    }

    public static Matisse getMatisse(Activity activity) {
        return Matisse.from(activity);
    }

    public static Matisse getMatisse(Fragment fragment) {
        return Matisse.from(fragment);
    }

    /**
     * Does nothing at all when the context is not an Activity, because Matisse needs an Activity
     * or Fragment to start from.
     */
    public static void open(Context context, int maxSelectable, boolean capture, int requestCode) {
        if (context instanceof Activity) {
            MediaScannerConnection.scanFile((Activity) context, new String[]{""}, null, null);
            open(context, getMatisse((Activity) context), maxSelectable, capture, requestCode);
        }
    }

    public static void open(Activity activity, int maxSelectable, boolean capture, int requestCode) {
        MediaScannerConnection.scanFile(activity, new String[]{""}, null, null);
        open(activity, getMatisse(activity), maxSelectable, capture, requestCode);
    }

    public static void open(Fragment fragment, int maxSelectable, boolean capture, int requestCode) {
        MediaScannerConnection.scanFile(fragment.getContext(), new String[]{""}, null, null);
        open(fragment.getContext(), getMatisse(fragment), maxSelectable, capture, requestCode);
    }

    /**
     * The picker is launched only from the permission callback, so if album permission is refused
     * no activity is started and requestCode never comes back.
     */
    public static void open(Context context, Matisse matisse, int maxSelectable, boolean capture, int requestCode) {
        // Cleared so that a later obtainPathResult reads paths from the picker intent rather than
        // a stale camera path.
        mMediaStoreCompat = null;
        PermissionUtil.openAlbum(context, new PermissionCallBack() {
            @Override
            public void onHasPermission() {
                // The FileProvider authority comes from a string resource; the CaptureStrategy
                // uses it to hand the camera a content URI for the photo it takes.
                String authority = context.getResources().getString(R.string.file_authority);
                matisse.choose(MimeType.of(MimeType.JPEG, MimeType.PNG), false)
                        .countable(true)
                        .capture(capture)
                        .maxSelectable(maxSelectable)
                        .captureStrategy(new CaptureStrategy(true, authority))
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())
                        .forResult(requestCode);
            }
        });
    }

    /**
     * Same picker setup as open, but with no permission check, so the caller must already hold
     * storage and camera access before calling it.
     */
    public static void open2(Context context, Matisse matisse, int maxSelectable, boolean capture, int requestCode) {
        mMediaStoreCompat = null;
        String authority = context.getResources().getString(R.string.file_authority);
        matisse.choose(MimeType.of(MimeType.JPEG, MimeType.PNG), false)
                .countable(true)
                .capture(capture)
                .maxSelectable(maxSelectable)
                .captureStrategy(new CaptureStrategy(true, authority))
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .forResult(requestCode);
    }

    /**
     * Checks the camera path first. After openCamera it returns a one-element list with the
     * captured file and clears the field so a second call does not return it again. Otherwise it
     * returns Matisse's paths from the intent, or an empty list when the intent is null.
     */
    public static List<String> obtainPathResult(Intent intent) {
        if (mMediaStoreCompat != null) {
            String path = mMediaStoreCompat.getCurrentPhotoPath();
            mMediaStoreCompat = null;
            // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from the
            // camera result.
            return Arrays.asList(path);
        } else if (intent != null) {
            return Matisse.obtainPathResult(intent);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Requires mMediaStoreCompat to be set first, as openCamera does; called with it null, the
     * capture setup throws a NullPointerException.
     */
    public static void takePhoto(Context context, int requestCode) {
        String authority;
        try {
            authority = context.getApplicationContext().getResources().getString(R.string.file_authority);
        } catch (Exception e) {
            // If the resource lookup fails, the authority is read from the app cache under the key
            // file_authority instead.
            authority = AppCacheManager.getCache("file_authority", String.class, "");
        }
        CaptureStrategy captureStrategy = new CaptureStrategy(true, authority);
        mMediaStoreCompat.setCaptureStrategy(captureStrategy);
        mMediaStoreCompat.dispatchCaptureIntent(context, requestCode);
    }

    /**
     * Creates the helper only after permission is granted, and takePhoto then starts the capture
     * intent whose result arrives under requestCode.
     */
    public static void openCamera(Activity activity, int requestCode) {
        PermissionUtil.openAlbum(activity, new PermissionCallBack() {
            @Override
            public void onHasPermission() {
                mMediaStoreCompat = new MediaStoreCompat(activity);
                takePhoto(activity, requestCode);
            }
        });
    }

    public static void openCamera(Fragment fragment, int requestCode) {
        PermissionUtil.openAlbum(fragment.getContext(), new PermissionCallBack() {
            @Override
            public void onHasPermission() {
                // Builds the helper with both the host activity and the fragment, so the capture
                // intent can be started on behalf of the fragment.
                mMediaStoreCompat = new MediaStoreCompat(fragment.getActivity(), fragment);
                takePhoto(fragment.getActivity(), requestCode);
            }
        });
    }


    /**
     * Matisse's ImageEngine backed by Glide: grid thumbnails are square, center-cropped bitmaps,
     * while the preview keeps its aspect ratio inside resizeX by resizeY at high priority.
     */
    public static class Glide4Engine implements ImageEngine {

        @Override
        public void loadThumbnail(@NonNull Context context, int resize, @NonNull Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
            Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .apply(new RequestOptions()
                            .override(resize, resize)
                            .placeholder(placeholder)
                            .centerCrop())
                    .into(imageView);
        }

        @Override
        public void loadGifThumbnail(@NonNull Context context, int resize, @NonNull Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
            // asBitmap decodes only a still frame, so GIF thumbnails in the grid do not animate.
            Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .apply(new RequestOptions()
                            .override(resize, resize)
                            .placeholder(placeholder)
                            .centerCrop())
                    .into(imageView);
        }

        @Override
        public void loadImage(@NonNull Context context, int resizeX, int resizeY, @NonNull ImageView imageView, @NonNull Uri uri) {
            Glide.with(context)
                    .load(uri)
                    .apply(new RequestOptions()
                            .override(resizeX, resizeY)
                            .priority(Priority.HIGH)
                            .fitCenter())
                    .into(imageView);
        }

        @Override
        public void loadGifImage(@NonNull Context context, int resizeX, int resizeY, @NonNull ImageView imageView, @NonNull Uri uri) {
            // asGif keeps the animation in the full preview, which matches supportAnimatedGif
            // returning true.
            Glide.with(context)
                    .asGif()
                    .load(uri)
                    .apply(new RequestOptions()
                            .override(resizeX, resizeY)
                            .priority(Priority.HIGH)
                            .fitCenter())
                    .into(imageView);
        }

        @Override
        public boolean supportAnimatedGif() {
            return true;
        }
    }

}

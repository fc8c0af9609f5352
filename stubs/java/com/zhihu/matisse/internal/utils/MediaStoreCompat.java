// Stand-in for Matisse's MediaStoreCompat (see com.zhihu.matisse.Matisse): hands a photo to the system camera
// (ACTION_IMAGE_CAPTURE) into a new JPEG file shared through the strategy's FileProvider authority, public Pictures or
// the app's own; the result goes to the fragment if given, else to the activity.
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreCompat {

    private final Activity activity;
    private final Fragment fragment;
    private CaptureStrategy captureStrategy;
    private String currentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        this(activity, null);
    }

    public MediaStoreCompat(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        captureStrategy = strategy;
    }

    public void dispatchCaptureIntent(Context context, int requestCode) {
        Intent intent = captureIntent(context);
        // Unlike the library, no check is made that an app can handle ACTION_IMAGE_CAPTURE, so
        // with no camera app this call throws ActivityNotFoundException.
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Gives no null on unwritable storage: a null captureStrategy or directory throws here.
     */
    public Intent captureIntent(Context context) {
        File dir = captureStrategy.isPublic
                ? new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        currentPhotoPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(context, captureStrategy.authority, file);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}

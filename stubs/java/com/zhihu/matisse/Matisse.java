// Stand-in for Matisse (com.zhihu.matisse, not served): the members ImageSelector calls. The choice is handed to the
// system picker (ACTION_GET_CONTENT, the camera offered beside it when capture is on); its answer comes back to the
// caller's onActivityResult, and obtainPathResult turns it into file paths as Matisse's result does (picked content is
// copied into the app's cache).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    final Activity activity;
    final Fragment fragment;
    static Context appContext;
    /** The photo file of the camera offered with the picker, and the picker's limit. */
    static String capturePath;
    static int maxSelectable = Integer.MAX_VALUE;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.requireActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        // mediaTypeExclusive is ignored here; Matisse uses it to keep images and videos from being
        // picked together.
        return new SelectionCreator(this, mimeTypes);
    }

    void start(Intent intent, int requestCode) {
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }

    /** Paths of the picked images (at most maxSelectable), or the camera's photo when it was chosen. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && paths.size() < maxSelectable; i++) {
                paths.add(path(clip.getItemAt(i).getUri(), i));
            }
        } else if (data.getData() != null) {
            paths.add(path(data.getData(), 0));
        } else if (capturePath != null) {
            paths.add(capturePath);
        }
        capturePath = null;
        return paths;
    }

    private static String path(Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = appContext.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File dir = new File(appContext.getCacheDir(), "matisse");
        dir.mkdirs();
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + uri, e);
        }
        return file.getAbsolutePath();
    }
}

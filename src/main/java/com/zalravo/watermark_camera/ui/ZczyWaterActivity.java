/*
 * Shows a captured photo with a user name, an address and a ticking clock laid over it, then saves
 * the combined view as a watermarked JPEG. Callers launch it with start, which passes the photo
 * path and the texts as extras. init reads them, loads the photo and starts a once-a-second clock
 * update. Close finishes without a result; OK snapshots cl_image, writes it in the background and
 * returns the original and watermarked paths.
 */
package com.zalravo.watermark_camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalravo.watermark_camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZczyWaterActivity extends FragmentActivity {

    public static final String KEY_IMAGE_PATH = "imagePath";

    public static final String KEY_IMAGE_PATH_WATERMASK = "imagePathWaterMask";

    /**
     * Both overloads put the three extras that init reads, and the request code comes back with
     * the result in onActivityResult of the fragment or activity that started it.
     */
    public static void start(Fragment fragment, String user, String address, String imagePath, int code) {
        Intent intent = new Intent(fragment.getActivity(), ZczyWaterActivity.class);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        intent.putExtra("userName", user);
        intent.putExtra("address", address);
        fragment.startActivityForResult(intent, code);
    }

    public static void start(Activity activity, String user, String address, String imagePath, int code) {
        Intent intent = new Intent(activity, ZczyWaterActivity.class);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        intent.putExtra("userName", user);
        intent.putExtra("address", address);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zczy_water_activity);
        init();
    }

    View cl_image;
    String imagePath;

    private void init() {
        cl_image = findViewById(R.id.cl_image);
        ImageView iv_img = findViewById(R.id.iv_img);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_location = findViewById(R.id.tv_location);
        String user = getIntent().getStringExtra("userName");
        String address = getIntent().getStringExtra("address");
        // The photo path must be present, because it is passed to new File below, which throws on
        // null.
        imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        tv_location.setText(TextUtils.isEmpty(address) ? "" : address);
        tv_name.setText(TextUtils.isEmpty(user) ? "" : user);
        tv_time = findViewById(R.id.tv_time);
        // The first tick comes after one second, so until then tv_time shows whatever text the
        // layout gives it.
        tv_time.postDelayed(time, 1000);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        // If the file cannot be loaded, default_icon is shown instead.
        new ImageLoaderEngine(new File(imagePath)).error(R.drawable.default_icon).into(iv_img);
    }

    TextView tv_time;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Reposts itself on each run, so the label refreshes about once a second until onDestroy
     * removes the pending post.
     */
    private Runnable time = new Runnable() {
        @Override
        public void run() {
            tv_time.setText(simpleDateFormat.format(new Date()));
            tv_time.postDelayed(time, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tv_time.removeCallbacks(time);
    }

    /**
     * Absolute path of the watermarked JPEG, set by saveBitmap on the background thread; it stays
     * null when no bitmap was captured.
     */
    String waterImagePath;

    private void save() {
        Toast.makeText(ZczyWaterActivity.this, "正在保存图片...", Toast.LENGTH_SHORT).show();
        // The view is drawn here on the main thread, between clock ticks; the snapshot holds the
        // clock text of that moment. Only the JPEG is written in the background.
        final Bitmap bitmap = createBitmapFromView(cl_image);
        new AsyncTask<Void, Void, Intent>() {
            @Override
            protected Intent doInBackground(Void... voids) {
                if (bitmap != null) {
                    if (!saveBitmap(bitmap)) waterImagePath = null;
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_IMAGE_PATH, imagePath);
                // Null if the view could not be captured or the JPEG could not be written; the
                // result is still RESULT_OK.
                intent.putExtra(KEY_IMAGE_PATH_WATERMASK, waterImagePath);
                return  intent;
            }

            @Override
            protected void onPostExecute(Intent intent) {
                // doInBackground always returns a new Intent, so this check always passes.
                if (intent != null){
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        }.execute();
    }

    /**
     * 将view转成bitmap
     */
    public Bitmap createBitmapFromView(View view) {
        try {
            // The bitmap has the view's current size at 4 bytes per pixel, so a 1080×1440 view
            // takes 1080*1440*4 = 6,220,800 bytes. A view not yet laid out has a width or height
            // of 0, createBitmap throws, and null is returned.
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            // draw paints the view and all its children, so the photo and the overlaid texts end
            // up in a single image.
            view.draw(canvas);
            return returnedBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean saveBitmap(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            // The name carries the current time in milliseconds, as JPEG_WATER_MASK_<millis>.jpg
            // in getFilesDir(), so saves made in different milliseconds get distinct files.
            File file = new File(getFilesDir(), String.format("JPEG_WATER_MASK_%s.jpg", System.currentTimeMillis()));
            // Assigned before writing; save() clears it when the write fails.
            waterImagePath = file.getAbsolutePath();
            File parentFile = file.getParentFile();
            if (!parentFile.exists()){
                parentFile.mkdirs();
            }
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; whether compress succeeded becomes the
            // return value.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return compressed;
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

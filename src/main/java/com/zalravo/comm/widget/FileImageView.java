/*
 * A tile for choosing and uploading one image file. A FrameLayout stacks the image, a failure
 * overlay, a progress spinner and a close button at the top right. upFile shows a local preview
 * and starts the upload through FileServer, keeping the returned Disposable. The view is itself
 * the upload listener, so onSuccess and onFailure reset the shared state: mUpFile while uploading,
 * mFilePath for the local file and mServiceURL for the uploaded result. Clicks reach the caller
 * through Callback with a type code, and setLoadServerImage shows an image that is already on the
 * server without uploading.
 */
package com.zalravo.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalravo.comm.file.FileServer;
import com.zalravo.comm.file.IFileServer;
import com.zalravo.comm.utils.imgloader.ImgUtil;
import com.zalravo.comm.utils.imgloader.Options;
import com.zalravo.ui.R;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class FileImageView extends FrameLayout implements View.OnClickListener, IFileServer.OnFileUploaderListener {

    ImageView   iv;
    ImageView   ivFail;
    ImageView   ivClose;
    ProgressBar progressBar;
    /**
     * Without a callback every click is ignored, including the close button, so clear is not run
     * either.
     */
    private Callback mCallback;

    /**
     * Set by upFile and reset to "" by clear and setLoadServerImage. After either reset,
     * aginUpFile finds no path and shows the toast.
     */
    private String mFilePath;
    /**
     * Holds "" while an upload runs and after clear. Only onSuccess or setLoadServerImage fill it.
     */
    private String mServiceURL;
    /**
     * True from the start of upFile until success, failure, clear, setLoadServerImage or a detach
     * that stops the upload. While true, a second upFile call is refused.
     */
    private boolean mUpFile = false;
    /**
     * Only one upload subscription is held at a time; every path that ends or replaces an upload
     * disposes it and sets it to null.
     */
    private Disposable mFileDisposable;

    public FileImageView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public FileImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FileImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    void init(AttributeSet attrs) {
        Context context = getContext();
        Drawable closeDrawable = ContextCompat.getDrawable(context, R.drawable.base_close_circle);
        Drawable warningDrawable = ContextCompat.getDrawable(context, R.drawable.base_warning);
        boolean matchParent = false;
        int closeSize = 46;
        int failIconPadding = 40;
        int loadingMargin = 30;
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FileImageViewStyle, 0, 0);
            matchParent = typedArray.getBoolean(R.styleable.FileImageViewStyle_open_match_parent, false);
            closeSize = typedArray.getDimensionPixelSize(R.styleable.FileImageViewStyle_close_size, 46);
            Drawable d = typedArray.getDrawable(R.styleable.FileImageViewStyle_close_icon);
            if (d != null) {
                closeDrawable = d;
            }
            failIconPadding = typedArray.getDimensionPixelSize(R.styleable.FileImageViewStyle_fail_Padding, 40);
            d = typedArray.getDrawable(R.styleable.FileImageViewStyle_fail_icon);
            if (d != null) {
                warningDrawable = d;
            }
            loadingMargin = typedArray.getDimensionPixelSize(R.styleable.FileImageViewStyle_loading_Margin, 30);
            typedArray.recycle();
        }
        int margin;
        // The image and failure overlay are inset by a third of the close button's size, so the
        // button overlaps their corner. For the default size of 46 px the margin is 15 px (integer
        // division), and with open_match_parent it is 0.
        if (matchParent) {
            margin = 0;
        } else {
            margin = closeSize / 3;
        }

        iv = new ImageView(context);
        iv.setOnClickListener(this);
        iv.setImageResource(R.drawable.base_selector_view_photo_2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        addView(iv, params);

        ivFail = new ImageView(context);
        ivFail.setVisibility(GONE);
        ivFail.setBackgroundColor(Color.parseColor("#50000000"));
        ivFail.setOnClickListener(this);
        ivFail.setImageDrawable(warningDrawable);
        ivFail.setPadding(failIconPadding, failIconPadding, failIconPadding, failIconPadding);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        addView(ivFail, params);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(loadingMargin, loadingMargin, loadingMargin, loadingMargin);
        addView(progressBar, params);

        ivClose = new ImageView(context);
        ivClose.setVisibility(GONE);
        ivClose.setOnClickListener(this);
        ivClose.setImageDrawable(closeDrawable);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = closeSize;
        params.width = closeSize;
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(ivClose, params);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Type codes passed to the callback: -1 for the close button, which then clears the tile; 0
     * for the image; 1 for the failure overlay, for example so the caller can call aginUpFile.
     */
    @Override
    public void onClick(View v) {
        if (mCallback == null) {
            return;
        }
        if (v == ivClose) {
            mCallback.onClickView(-1, mFilePath, mServiceURL);
            clear();
            return;
        }
        if (iv == v) {
            mCallback.onClickView(0, mFilePath, mServiceURL);
        } else if (v == ivFail) {
            mCallback.onClickView(1, mFilePath, mServiceURL);
        }
    }

    public void aginUpFile(boolean isZip) {
        upFile(mFilePath, isZip);
    }

    /**
     * Checks run in order: an empty path shows a toast, an upload in progress shows a toast, and a
     * missing file returns silently with no feedback. A previous subscription is disposed before
     * the new upload starts.
     */
    public void upFile(String filePath, boolean isZip) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(getContext(), "请选择上传文件", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mUpFile) {
            Toast.makeText(getContext(), "当前正在上传", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (mFileDisposable != null) {
            mFileDisposable.dispose();
            mFileDisposable = null;
        }
        // isZip is forwarded unchanged to FileServer.update, and this view receives the result
        // callbacks.
        mFileDisposable = FileServer
                .build()
                .update(file, this, isZip);
        ImgUtil.loadFile(iv, filePath, Options.creator().setError(R.drawable.base_img_error_defualt).setPlaceholder(R.drawable.base_img_placeholder_defualt));
        mUpFile = true;
        // The old server URL is cleared so getServiceURL does not report a stale result while the
        // new upload runs.
        mServiceURL = "";
        mFilePath = filePath;
        ivFail.setVisibility(GONE);
        ivClose.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * The close button stays visible so the user can remove the uploaded image.
     */
    @Override
    public void onSuccess(File path, String serviceURL) {
        mUpFile = false;
        mServiceURL = serviceURL;
        ivFail.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        ivClose.setVisibility(VISIBLE);
        if (mFileDisposable != null) {
            mFileDisposable.dispose();
            mFileDisposable = null;
        }
    }

    /**
     * The failure overlay and the server's message are shown, and mFilePath is kept so aginUpFile
     * can retry the same file.
     */
    @Override
    public void onFailure(File file, String msg) {
        mUpFile = false;
        ivFail.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        ivClose.setVisibility(VISIBLE);
        if (mFileDisposable != null) {
            mFileDisposable.dispose();
            mFileDisposable = null;
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here stops upload callbacks from touching a detached view; the stopped upload
        // shows as failed, so it can be tried again.
        if (mFileDisposable != null) {
            mFileDisposable.dispose();
            mFileDisposable = null;
            mUpFile = false;
            progressBar.setVisibility(GONE);
            ivFail.setVisibility(VISIBLE);
        }

    }

    public String getServiceURL() {
        return mServiceURL;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Returns the tile to its empty state with the placeholder image, and stops any running
     * upload.
     */
    public void clear() {
        if (mFileDisposable != null) {
            mFileDisposable.dispose();
            mFileDisposable = null;
        }
        mFilePath = "";
        mUpFile = false;
        mServiceURL = "";
        iv.setImageResource(R.drawable.base_selector_view_photo_2);
        ivFail.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        ivClose.setVisibility(GONE);
    }

    /**
     * serviceURL is stored as the result value, while url is what gets displayed. The two are kept
     * separate, so they may differ. Any running upload is disposed and its callbacks no longer
     * arrive.
     */
    public void setLoadServerImage(String serviceURL, String url) {
        ImgUtil.loadUrl(iv, url, Options.creator().setError(R.drawable.base_img_error_defualt).setPlaceholder(R.drawable.base_img_placeholder_defualt));
        mUpFile = false;
        mServiceURL = serviceURL;
        mFilePath = "";
        ivFail.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        ivClose.setVisibility(VISIBLE);
        if (mFileDisposable != null) {
            mFileDisposable.dispose();
            mFileDisposable = null;
        }

    }

    public boolean isUpFile() {
        return mUpFile;
    }

    public ImageView getImageView() {
        return iv;
    }

    public ImageView getFailImageView() {
        return ivFail;
    }

    public ImageView getCloseImageView() {
        return ivClose;
    }

    public ProgressBar getProgressBarView() {
        return progressBar;
    }

    public interface Callback {
        void onClickView(int type, String filePath, String serviceURL);
    }
}

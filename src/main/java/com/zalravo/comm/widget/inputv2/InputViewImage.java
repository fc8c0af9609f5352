/*
 * Shows a right-hand image in an input row and reports taps on it to the listener along with the
 * view's id. initAttrs reads an optional drawable from XML, and initData shows it once bindView
 * has found the ImageView. clearImg restores that drawable, or a built-in selector drawable when
 * there is none. The setImg methods pass loading to ImgUtil, using shared small error and
 * placeholder options unless the caller supplies its own.
 */
package com.zalravo.comm.widget.inputv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalravo.comm.utils.imgloader.ImgUtil;
import com.zalravo.comm.utils.imgloader.Options;
import com.zalravo.comm.widget.R;

/**
 * 带图片右箭头
 */

public class InputViewImage extends BaseInputView<InputViewImage.Listener> {
    /**
     * Set in bindView; every setter dereferences it, so none may run before bindView.
     */
    private ImageView mImg;
    /**
     * Null when attrs is null or the attribute is absent; clearImg reuses it as the default image.
     */
    private Drawable mImgDrawable;
    public InputViewImage(Context context) {
        super(context);
    }

    public InputViewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Used by the one-argument setters, so a failed load shows the small error drawable.
     */
    private Options mOptions = Options.creator().setError(R.drawable.base_img_error_small)
            .setPlaceholder(R.drawable.base_img_placeholder_small);

    @Override
    protected int getInflateLayout() {
        return R.layout.base_ui_input_view_5_image;
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        // With null attrs mImgDrawable stays null, and clearImg then falls back to the built-in
        // drawable.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InputViewImage);
            mImgDrawable = typedArray.getDrawable(R.styleable.InputViewImage_input_image_src);
            typedArray.recycle();
        }
    }

    @Override
    protected void bindView() {
        mImg = findViewById(R.id.img_right);
        // The tap is reported only when a listener is set; getId() lets one listener serve several
        // rows.
        this.mImg.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickImg(getId(), this);
            }
        });
    }

    @Override
    protected void initData() {
        // With no XML drawable, whatever image the layout defines stays in place; only clearImg
        // loads the fallback.
        if(mImgDrawable != null){
            mImg.setImageDrawable(mImgDrawable);
        }
    }


    private void setImgDef(){
        if (mImgDrawable != null) {
            mImg.setImageDrawable(mImgDrawable);
        } else {
            ImgUtil.loadRes(this.mImg, R.drawable.base_selector_view_photo);
        }
    }

    public void clearImg(){
        setImgDef();
    }
    public void setImgRes(int res) {
        ImgUtil.loadRes(this.mImg, res, this.mOptions);
    }

    public void setImgRes(int res, Options options) {
        ImgUtil.loadRes(this.mImg, res, options);
    }

    public void setImgFile(String url) {
        ImgUtil.loadFile(this.mImg, url, this.mOptions);
    }

    public void setImgFile(String url, Options options) {
        ImgUtil.loadFile(this.mImg, url, options);
    }

    public void setImgUrl(String url) {
        ImgUtil.loadUrl(this.mImg, url, this.mOptions);
    }

    public void setImgUrl(String url, Options options) {
        ImgUtil.loadUrl(this.mImg, url, options);
    }

    public ImageView getImg() {
        return mImg;
    }

    public static abstract class Listener extends BaseListener<InputViewImage> {
        public abstract void onClickImg(int id, InputViewImage inputViewImage);
    }
}

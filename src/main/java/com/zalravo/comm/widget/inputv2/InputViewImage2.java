/*
 * Puts a FileImageView on the right of an input row and exposes its upload state. bindView
 * registers this row as the view's callback, and each onClickView is passed on unchanged to the
 * listener, which implements the same callback interface. The other methods delegate straight to
 * the FileImageView, so bindView must have run before any of them.
 */
package com.zalravo.comm.widget.inputv2;

import android.content.Context;
import android.util.AttributeSet;

import com.zalravo.comm.widget.FileImageView;
import com.zalravo.comm.widget.R;

/**
 * 带照片上传右箭头
 */
public class InputViewImage2 extends BaseInputView<InputViewImage2.Listener> implements FileImageView.Callback {

    private FileImageView mImg;

    public InputViewImage2(Context context) {
        super(context);
    }

    public InputViewImage2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewImage2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.base_ui_input_view_5_image2;
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {

    }

    @Override
    protected void bindView() {
        mImg = findViewById(R.id.img_right);
        // This registration is what routes the view's onClickView calls through this row to
        // mListener.
        mImg.setCallback(this);
    }

    @Override
    protected void initData() {
    }


    @Override
    public void onClickView(int type, String filePath, String serviceURL) {
        // With no listener set, the event is dropped.
        if (mListener != null){
            mListener.onClickView(type, filePath, serviceURL);
        }
    }

    public void aginUpFile(boolean isZip){
        mImg.aginUpFile(isZip);
    }
    public void upFile(String filePath, boolean isZip) {
        mImg.upFile(filePath, isZip);
    }

    /**
     * Comes straight from the FileImageView; this row keeps no upload state of its own.
     */
    public String getServiceURL(){
        return mImg.getServiceURL();
    }

    public String getFilePath(){
        return mImg.getFilePath();
    }

    public void clear(){
        mImg.clear();
    }

    public void setLoadServerImage(String serviceURL, String url){
        mImg.setLoadServerImage(serviceURL, url);
    }

    public boolean isUpFile(){
        return mImg.isUpFile();
    }

    public FileImageView getImg() {
        return mImg;
    }

    public static abstract class Listener extends BaseListener<InputViewImage2> implements FileImageView.Callback {
    }
}

/*
 * A dialog that shows an image code fetched for a phone number and collects the text the user
 * types. show() refuses to open without a phone number. It then loads the image, and onCreate, run
 * by the first show, binds the views. A tap on the image loads a new one, and the OK button checks
 * that the input is not blank, closes the dialog and passes the code to CodeCallback together with
 * the dialog.
 */
package com.zalravo.comm.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalravo.comm.http.HttpBaseConfig;
import com.zalravo.comm.utils.imgloader.ImgUtil;
import com.zalravo.comm.utils.imgloader.Options;
import com.zalravo.ui.R;

public class ImageCodeDialog extends Dialog implements View.OnClickListener {

    String        phone;
    ImageView     ivCode;
    TextView      tvOK;
    EditText      etCode;
    CodeCallback  codeCallback;

    public ImageCodeDialog(@NonNull Context context, String phone, CodeCallback codeCallback) {
        super(context, R.style.CommDialog);
        this.phone = phone;
        this.codeCallback = codeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_image_code);
        setCanceledOnTouchOutside(false);
        ivCode = findViewById(R.id.ivCode);
        tvOK = findViewById(R.id.tvOK);
        etCode = findViewById(R.id.etCode);
        ivCode.setOnClickListener(this);
        tvOK.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The dialog needs a phone number for the image request. Without one, it is not shown.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // super.show() runs onCreate the first time, so ivCode and etCode are bound before showPic
        // uses them.
        super.show();
        showPic();
    }

    @Override
    public void onClick(View v) {
        if (v == ivCode) {
            // The view is disabled only for the length of showPic, which starts the load and
            // returns, so this does not wait for the image.
            v.setEnabled(false);
            showPic();
            v.setEnabled(true);
        } else if (v == tvOK) {
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            v.setEnabled(false);
            // The dialog is dismissed before the callback runs, and the callback receives it so it
            // can show it again, for example after a wrong code.
            dismiss();
            v.setEnabled(true);
            if (codeCallback != null) {
                codeCallback.onClickCode(this, code);
            }
        }
    }

    /**
     * tvOK is bound in onCreate, so this can only be called after the dialog has been shown at
     * least once.
     */
    public void setBtTxt(String txt) {
        tvOK.setText(txt);
    }

    /**
     * Each refresh empties the input, since the old answer does not match the new image. The
     * current timestamp in the query and the skipped memory cache make every load request a new
     * image instead of reusing the last one.
     */
    private void showPic() {
        if (etCode != null) {
            etCode.setText("");
        }
        if (ivCode != null) {
            Options options = Options.creator()
                    .setPlaceholder(R.drawable.base_ui_code_loading)
                    .setError(R.drawable.base_ui_code_refresh)
                    .setSkipMemoryCache(true);
            ImgUtil.loadUrl(ivCode, HttpBaseConfig.getUrl()+"mms-app/mms/verifyCode/getImageVerifyCode?mobile=" + phone + "&time=" + System.currentTimeMillis() , options);
        }

    }

    public interface CodeCallback {
        void onClickCode(ImageCodeDialog dialog, String code);
    }

}

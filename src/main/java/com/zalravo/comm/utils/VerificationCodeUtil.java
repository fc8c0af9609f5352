/*
 * Drives a pair of countdown buttons that request an SMS or a voice verification code. The caller
 * constructs it with a module type and a callback, then must call build to attach the views before
 * any click or result arrives, because every other method uses those view fields. A click reads
 * the phone from the callback, builds a ReqSendCode and passes it to onClickCode. The send outcome
 * comes back through onSendCodeResult, which disables both buttons and starts a 60-second
 * countdown on one of them. onComplete re-enables both when a countdown ends.
 */
package com.zalravo.comm.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.calvidor.lib.utils.UtilSoftKeyboard;
import com.zalravo.comm.data.request.ReqSendCode;
import com.zalravo.comm.widget.RxTimeCountView;

public class VerificationCodeUtil implements View.OnClickListener, RxTimeCountView.OnTimeListenter {

    private View lyVoice;
    private RxTimeCountView tvTime, tvVoiceTime;
    private String moduleType;
    private IOnCallback mOnCallback;

    public VerificationCodeUtil(String moduleType, IOnCallback mOnCallback) {
        this.moduleType = moduleType;
        this.mOnCallback = mOnCallback;
    }

    /**
     * Returns this for chaining. It registers this object as the click and timer listener on both
     * buttons, so a countdown ending on either one reaches onComplete.
     */
    public VerificationCodeUtil build(RxTimeCountView tvTime, RxTimeCountView tvVoiceTime, View lyVoice) {
        this.tvTime = tvTime;
        this.tvVoiceTime = tvVoiceTime;
        this.lyVoice = lyVoice;

        tvTime.setOnClickListener(this);
        this.tvVoiceTime.setOnClickListener(this);
        tvTime.setTextContent("获取验证码", "重新发送(%ss)");
        this.tvTime.setListenter(this);
        this.tvVoiceTime.setTextContent("获取语音验证码", "重新发送(%ss)");
        this.tvVoiceTime.setListenter(this);
        return this;
    }

    @Override
    public void onClick(View v) {
        UtilSoftKeyboard.hide(v);
        String phone = mOnCallback.getPhone();
        if (TextUtils.isEmpty(phone)) {
            mOnCallback.showToast("请输入手机号码");
            return;
        }
        // The phone is read fresh on every click, and an empty value stops here, before any view
        // is disabled.
        ReqSendCode code = new ReqSendCode();
        code.setMobile(phone);
        code.setModuleType(moduleType);
        v.setEnabled(false);
        // Reference comparison picks the request type; for a view that is neither button the type
        // is left unset. An SMS click reveals the voice row at once, before any send result.
        if (tvTime == v) {
            lyVoice.setVisibility(View.VISIBLE);
            code.setType(ReqSendCode.TYPE_SMS);
        } else if (tvVoiceTime == v) {
            code.setType(ReqSendCode.TYPE_VOICE);
        }
        // The request only goes to the callback; the disabled look and the countdown come later,
        // from onSendCodeResult.
        mOnCallback.onClickCode(code);
        v.setEnabled(true);
    }

    @Override
    public void onRun(long surplusTime) {

    }

    @Override
    public void onComplete() {
        tvTime.setTextColor(Color.parseColor("#3c75ed"));
        tvTime.setEnabled(true);
        tvVoiceTime.setTextColor(Color.parseColor("#3c75ed"));
        tvVoiceTime.setEnabled(true);
    }

    /**
     * A true flag greys and disables both buttons, then counts down on just one of them: the SMS
     * button when type equals TYPE_SMS, otherwise the voice button. A false flag re-enables both
     * and shows no toast.
     */
    public void onSendCodeResult(boolean flag, String type) {
        tvTime.setTextColor(flag ? Color.parseColor("#c2c2c2") : Color.parseColor("#3c75ed"));
        tvTime.setEnabled(!flag);
        tvVoiceTime.setTextColor(flag ? Color.parseColor("#c2c2c2") : Color.parseColor("#3c75ed"));
        tvVoiceTime.setEnabled(!flag);
        if (flag) {
            if (TextUtils.equals(ReqSendCode.TYPE_SMS, type)) { // 发送短信
                lyVoice.setVisibility(View.VISIBLE);
                tvTime.startInterval(60);
                mOnCallback.showToast("短信验证码发送成功!");
            } else {
                tvVoiceTime.setVisibility(View.VISIBLE);
                tvVoiceTime.startInterval(60);
                mOnCallback.showToast("稍后将有客服电话拨打给您,告知验证码,请耐心等待...");
            }
        }
    }

    /**
     * Opposite polarity to onSendCodeResult: true enables and colours both buttons as active.
     */
    public void setAbled(boolean flag) {
        tvTime.setTextColor(flag ? Color.parseColor("#3c75ed") : Color.parseColor("#c2c2c2"));
        tvTime.setEnabled(flag);
        tvVoiceTime.setTextColor(flag ? Color.parseColor("#3c75ed") : Color.parseColor("#c2c2c2"));
        tvVoiceTime.setEnabled(flag);
    }

    /**
     * getPhone is called on each click, showToast reports validation and success messages, and
     * onClickCode receives the assembled request.
     */
    public interface IOnCallback {
        void showToast(CharSequence msg);

        String getPhone();

        void onClickCode(ReqSendCode reqSendCode);
    }
}

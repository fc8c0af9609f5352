/*
 * Describes one request to send a verification code. Callers set the mobile number, the channel
 * (TYPE_SMS or TYPE_VOICE), the purpose from the MODULE_TYPE constants and, where needed, the
 * image code. The constructor fixes the send-code path and types the reply as BaseRsp of
 * ResultData. Platform type and client type start filled, so a caller that sets nothing else still
 * carries "1" and "3" for them.
 */
package com.zalravo.comm.data.request;

import com.zalravo.comm.http.entity.BaseNewRequest;
import com.zalravo.comm.http.entity.BaseRsp;
import com.zalravo.comm.http.entity.ResultData;

/**
 * 说明：发送验证码接口
 */

public class ReqSendCode extends BaseNewRequest<BaseRsp<ResultData>> {

    public static final String TYPE_SMS = "1";//短信验证码
    public static final String TYPE_VOICE = "2";//语音验证码

    //验证码模块：1-登录；2-注册；3-修改密码；4-忘记密码；5-修改手机号；6-发送语音验证码；7-第三方登录；8--第三方登录绑定手机号；9-交易密码设置，修改
    public static final String MODULE_TYPE_A = "1";//登录
    public static final String MODULE_TYPE_B = "2";//注册
    public static final String MODULE_TYPE_C = "3";//修改密码
    public static final String MODULE_TYPE_D = "4";//忘记密码
    public static final String MODULE_TYPE_E = "5";//修改手机号
    public static final String MODULE_TYPE_F = "6";//发送语音验证码
    public static final String MODULE_TYPE_G = "7";//第三方登录
    public static final String MODULE_TYPE_H = "8";//第三方登录绑定手机号
    public static final String MODULE_TYPE_I = "9";//交易密码设置，修改
    public static final String MODULE_TYPE_J = "10";//修改登录密码
    public static final String MODULE_TYPE_K = "11";//实名认证
    public static final String MODULE_TYPE_M = "12";//第三方绑定手机号

    /**
     * Neither type nor moduleType is checked in this class, so any string, not only the constants
     * above, is kept as given, and each stays null until its setter runs.
     */
    String type;
    String mobile;
    String plateFormType = "1";//平台类型（1-安卓，2-ios）
    /**
     * Only plateFormType has a setter, so outside this package this value stays "3".
     */
    String userClientType = "3";//用户类型（1-货主，2-承运人，3-车辆老板）
    String moduleType;//验证码模块
    String imageIdentifyCode;//图形验证码

    public ReqSendCode() {
        super("mms-app/mms/verifyCode/sendVerifyCode");
    }

    /**
     * This setter's name differs from the field's; getImageIdentifyCode reads the same field back.
     */
    public void setImageCode(String imageIdentifyCode) {
        this.imageIdentifyCode = imageIdentifyCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getType() {
        return type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setPlateFormType(String plateFormType) {
        this.plateFormType = plateFormType;
    }

    public String getImageIdentifyCode() {
        return imageIdentifyCode;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getPlateFormType() {
        return plateFormType;
    }

    public String getUserClientType() {
        return userClientType;
    }
}

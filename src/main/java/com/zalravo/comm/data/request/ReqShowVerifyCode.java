/*
 * Request asking, for one mobile number, whether an image code is required; the answer arrives as
 * EShowVerifyCode and is read with show() or noShow().
 */
package com.zalravo.comm.data.request;

import com.zalravo.comm.data.entity.EShowVerifyCode;
import com.zalravo.comm.http.entity.BaseNewRequest;
import com.zalravo.comm.http.entity.BaseRsp;

/**
 * 说明：发送验证码前询问是否需要图形验证码
 */
public class ReqShowVerifyCode extends BaseNewRequest<BaseRsp<EShowVerifyCode>> {

    String mobile;

    public ReqShowVerifyCode(String mobile) {
        super("mms-app/mms/verifyCode/showImageVerifyCode");
        this.mobile = mobile;
    }
}

/*
 * Request that checks a sent code: the constructor passes the endpoint path to BaseNewRequest and
 * keeps the mobile, code and module type. Its reply type is BaseRsp<ResultData>, so only a result
 * code and message come back.
 */
package com.zalravo.comm.data.request;

import com.zalravo.comm.http.entity.BaseNewRequest;
import com.zalravo.comm.http.entity.BaseRsp;
import com.zalravo.comm.http.entity.ResultData;

/**
 * 说明：校验短信/语音验证码
 */
public class ReqCheckCode extends BaseNewRequest<BaseRsp<ResultData>> {

    String mobile;
    String verifyCode;
    String moduleType;//验证码模块，同 ReqSendCode

    public ReqCheckCode(String mobile, String verifyCode, String moduleType) {
        super("mms-app/mms/verifyCode/checkVerifyCode");
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.moduleType = moduleType;
    }
}

/*
 * Base of reply bodies: holds the business result code and message and judges success from the
 * code alone.
 */
package com.zalravo.comm.http.entity;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;

/**
 * 业务结果：resultCode "0000" 为成功
 */
public class ResultData {

    /** 外层 code 为其中之一时登录失效 */
    public static final Collection<String> LOGIN_OUT = Arrays.asList("401");

    String resultCode;
    String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * TextUtils.equals is null-safe, so an unset code counts as failure; only the exact string
     * "0000" succeeds.
     */
    public boolean success() {
        return TextUtils.equals("0000", resultCode);
    }
}

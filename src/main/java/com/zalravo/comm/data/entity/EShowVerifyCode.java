/*
 * Reply telling whether an image code is needed before a code is sent; both checks are derived
 * from showFlag.
 */
package com.zalravo.comm.data.entity;

import android.text.TextUtils;

import com.zalravo.comm.http.entity.ResultData;

/**
 * 说明：是否需要图形验证码
 */
public class EShowVerifyCode extends ResultData {

    private String showFlag;//1-需要图形验证码 0-不需要

    public boolean show() {
        return TextUtils.equals("1", showFlag);
    }

    /**
     * Exact negation of show(): a null or any value other than "1" counts as not needed.
     */
    public boolean noShow() {
        return !show();
    }
}

/*
 * Wraps a response that has an outer code, a message and a typed data body. When the outer code is
 * "200" and data exists, getCode and getMsg return the inner resultCode and resultMsg.
 */
package com.zalravo.comm.http.entity;

import android.text.TextUtils;

import com.calvidor.lib.AppCacheManager;
import com.zalravo.comm.ZczyApplication;

public class BaseRsp<E extends ResultData> {

    private String code;
    private String msg;
    private E data;

    /**
     * Each call with a logged-out code calls onLoseToken and returns false, so repeated calls
     * repeat the notification.
     */
    public boolean success() {
        if (ResultData.LOGIN_OUT.contains(code)) {
            ((ZczyApplication) AppCacheManager.getApplication()).onLoseToken(
                    code,
                    msg);
            return false;
        }
        return TextUtils.equals("200", code) && data != null && data.success();
    }

    public String getCode() {
        if (!TextUtils.equals("200", code)) {
            return code;
        }
        if (data == null) {
            return code;
        }
        return data.resultCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        if (!TextUtils.equals("200", code)) {
            return msg;
        }
        if (data == null) {
            return msg;
        }
        return data.resultMsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public E getData() {
        return data;
    }

    public void setData(E data) {
        this.data = data;
    }

}

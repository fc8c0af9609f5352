/*
 * Prefixes the data's string form with "F" and returns CheckCodeUtil's JSON-type checkcode result
 * for it.
 */
package com.zalravo.libencryption;

import android.app.Application;

import com.misarel.comapiprotect.CheckCodeUtil;

/**
 * 加密工具类
 */
public final class Encryption {
    public static String getJson(Application app,Object data) {
        String json = "F" + data;
        return CheckCodeUtil.getInstance(app).checkcode(json, CheckCodeUtil.DATA_TYPE_JSON);

    }
}

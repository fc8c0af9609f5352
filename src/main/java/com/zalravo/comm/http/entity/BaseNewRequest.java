/*
 * Base request that sends through the shared NewHttpClientService to the configured base URL and
 * adds device, login and nonce headers to each call. Bodies are logged and passed through
 * CheckCodeUtil unless encryption is off or the body is multipart. setDecheckcode(true) decodes
 * responses before Gson parsing. Failures become HandleException, and a ping probe handles
 * network-type errors.
 */
package com.zalravo.comm.http.entity;

import android.app.Application;
import android.text.TextUtils;

import com.misarel.comapiprotect.CheckCodeUtil;
import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.exception.HandleException;
import com.calvidor.lib.exception.HttpCodeException;
import com.calvidor.lib.http.IRxHttpClient;
import com.calvidor.lib.http.transaction.OutreachRequest;
import com.calvidor.lib.utils.UtilLog;
import com.calvidor.lib.utils.UtilTool;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.http.HttpBaseConfig;
import com.zalravo.comm.http.LiveNetworkMonitor;
import com.zalravo.comm.http.NewHttpClientService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Request;

public class BaseNewRequest<T> extends OutreachRequest<T> {

    /**
     * Global switch read by every request in buildParam, so changing it affects all requests built
     * afterwards.
     */
    public static boolean isEncryption = true;

    public static void setEncryption(boolean encryption) {
        isEncryption = encryption;
    }
    /**
     * Shared by all requests and filled only when buildHeader finds no "mac" key; after that it is
     * reused, so later changes to the version or device id are not picked up.
     */
    public static final Map<String, String> header = new HashMap<>(20);

    public BaseNewRequest(String path) {
        super(path);
    }

    @Override
    public IRxHttpClient getHttpService() {
        return NewHttpClientService.newInstance();
    }

    @Override
    public String getUrl(String path) {
        // Ignores path and returns the stored base URL, so each subclass posts to the same address
        // unless it overrides this.
        return HttpBaseConfig.getUrl();
    }

    /**
     * When true, buildHeader adds "encrypt: true" and parseResult decodes the response body.
     */
    private transient boolean mDecheckcode = false;

    public BaseNewRequest setDecheckcode(boolean decheckcode) {
        mDecheckcode = decheckcode;
        return this;
    }

    @Override
    public void buildHeader(IRxHttpClient client, Request.Builder requestBuilder) {
        if (mDecheckcode) {
            requestBuilder.addHeader("encrypt", "true");
        }

        // Filled and read under one lock, so a request on another thread never sees the map half filled.
        synchronized (header) {
            if (!header.containsKey("mac")) {
                Application context = AppCacheManager.getApplication();
                String versionName = UtilTool.getVersion(context);
                // An empty cached device id is computed once and stored, so later calls reuse it.
                String deviceId =  AppCacheManager.getCache("deviceId",String.class, "");
                if (TextUtils.isEmpty(deviceId)){
                    deviceId = UtilTool.getMacDeviceId(context);
                    AppCacheManager.putCache("deviceId", deviceId, true);
                }
                header.put("deviceMac", deviceId);
                header.put("deviceId", deviceId);
                header.put("mac", deviceId);
                header.put("currentVersion", versionName);
                header.put("content-type", "application/json;charset=UTF-8");
                header.put("Connection", "close");
                header.put("loginChannel", "3");
                header.put("clientType", "ANDROID");
                header.put("version", "3.0");
            }

            if (!header.isEmpty()) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        // Login headers are added only when a login is cached; empty fields become "" (subFlag
        // "0"), userId is passed as is, and an empty carrierBossId is left out.
        ELogin login = AppCacheManager.getCache("LOGIN_KEY", ELogin.class);
        if (login != null) {
            requestBuilder.addHeader("ssoTokenId", TextUtils.isEmpty(login.getSsoTokenId()) ? "" : login.getSsoTokenId());
            requestBuilder.addHeader("userId", login.getUserId());
            requestBuilder.addHeader("userType", TextUtils.isEmpty(login.getUserType()) ? "" : login.getUserType());
            requestBuilder.addHeader("subFlag", TextUtils.isEmpty(login.getSubFlag()) ? "0" : login.getSubFlag());
            requestBuilder.addHeader("childId", TextUtils.isEmpty(login.getChildId()) ? "" : login.getChildId());
            requestBuilder.addHeader("udid", TextUtils.isEmpty(login.getUdid()) ? "" : login.getUdid());
            if (!TextUtils.isEmpty(login.getCarrierBossId())){
                requestBuilder.addHeader("carrierBossId", login.getCarrierBossId());
            }

        }
        // nextInt(9999) gives 0 to 9998, padded to four digits on both sides of the time: seq 42
        // and time 5000 give "004250000042".
        int randomSeq = new Random().nextInt(9999);
        long nowTime = System.currentTimeMillis();
        String time = String.format("%04d%s%04d", randomSeq, nowTime, randomSeq);
        requestBuilder.addHeader("time", time);
        // Takes a second clock reading and drops its first seven digits; a 13-digit millisecond
        // value leaves the last six.
        requestBuilder.addHeader("nonceStr", String.valueOf(System.currentTimeMillis()).substring(7));
    }

    @Override
    public Object buildParam() {
        Object jsonObject = super.buildParam();
        String json = String.valueOf(jsonObject);
        UtilLog.d(BaseNewRequest.class, "json:" + json);

        if (NewHttpClientService.logListener != null){
            NewHttpClientService.logListener.logHttp("Content-Body:"+jsonObject);
        }

        // The multipart check is an exact, case-sensitive string match, so any other spelling goes
        // through encryption.
        if (!isEncryption) {
            return jsonObject;
        }else if(TextUtils.equals("multipart/form-data;charset=utf-8", mediaType)){
            return jsonObject;
        }

        return encryption(jsonObject);
    }

    public Object encryption(Object json) {
        return CheckCodeUtil.getInstance(AppCacheManager.getApplication()).checkcode("F" + json, 1);
    }

    @Override
    public T sendRequest() throws Exception {

        // Fails with code 10009 before any logging or sending when the device reports no
        // connection.
        if (!UtilTool.isConnect(AppCacheManager.getApplication())) {
            throw new HandleException(10009, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5!(10009)");
        }
        try {
            if (NewHttpClientService.logListener != null){
                NewHttpClientService.logListener.logRequest(this);
            }
            return super.sendRequest();
        } catch (Exception e) {
            if (NewHttpClientService.logListener != null && e instanceof HttpCodeException){
                NewHttpClientService.logListener.exceptionRequest(this,(HttpCodeException)e);
            }
            HandleException handleException = HandleException.handleException(e);
            onPlateError(handleException, e);
            // For timeout, connect, SSL and host errors, a blocking ping runs; if it fails, code
            // 10010 is thrown instead.
            if (handleException.getCode() == HandleException.TIMEOUT_ERROR
                    || handleException.getCode() == HandleException.CONNECT_ERROR
                    || handleException.getCode() == HandleException.SSL_ERROR
                    || handleException.getCode() == HandleException.HOST_ERROR) {
                if (!new LiveNetworkMonitor().isConnected()) {
                    throw new HandleException(10010, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5!(10010)");
                }
            }
            throw handleException;
        }
    }

    /**
     * Empty hook for subclasses, called on each failure with the mapped and original exceptions
     * before the throw.
     */
    public void onPlateError(HandleException handleException, Exception e) {

    }

    @Override
    public <T> T parseResult(Reader reader, Type type) {
        // Only the first line is read and decoded, so the encoded body must fit on one line; an
        // IOException becomes a RuntimeException.
        if (mDecheckcode) {
            BufferedReader br = new BufferedReader(reader);
            try {
                String tempString = br.readLine();
                tempString = CheckCodeUtil.getInstance(AppCacheManager.getApplication()).decheckcode(tempString);
                return getGson().fromJson(tempString, type);
            } catch (IOException e) {
                throw new RuntimeException(" IOException :" + e.getLocalizedMessage());
            }
        }
        return super.parseResult(reader, type);
    }
}

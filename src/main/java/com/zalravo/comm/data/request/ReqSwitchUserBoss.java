/*
 * Switches the session to another boss account. The constructor fixes the switch-user path and the
 * target bossId. buildParam fills the device identifier before the parent builds the parameters.
 * parseResult gives the returned login a device identifier if it lacks one and stores it as the
 * current login through the user server, but only on a successful reply.
 */
package com.zalravo.comm.data.request;

import android.text.TextUtils;

import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.utils.UtilTool;
import com.zalravo.comm.CommServer;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.http.entity.BaseNewRequest;
import com.zalravo.comm.http.entity.BaseRsp;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 说明：切换车辆老板账号
 */

public class ReqSwitchUserBoss extends BaseNewRequest<BaseRsp<ELogin>> {

    String bossId;
    String mac;

    public ReqSwitchUserBoss(String bossId) {
        super("mms-app/mms/login/switchUser");
        this.bossId = bossId;
    }

    @Override
    public Object buildParam() {
        // Fallback order for mac: first the cached login's mac, then the cached "deviceId" value,
        // then one read from the device. Each later source is tried only while the value is still
        // null or empty, and the field is filled before the parent builds the parameters.
        ELogin login = CommServer.getUserServer().getLogin();
        if (login != null) {
            mac = login.getMac();
        }
        if (TextUtils.isEmpty(mac)) {
            mac = AppCacheManager.getCache("deviceId", String.class);
        }
        if (TextUtils.isEmpty(mac)) {
            mac = UtilTool.getMacDeviceId(AppCacheManager.getApplication());
        }
        return super.buildParam();
    }

    @Override
    public BaseRsp<ELogin> parseResult(Reader reader, Type type) {
        BaseRsp<ELogin> baseRsp = super.parseResult(reader, type);
        if (baseRsp.success()) {
            ELogin login = baseRsp.getData();
            // Uses the same fallback order as buildParam, so the stored login keeps a device
            // identifier even when the server omits it. A failed reply is returned without
            // anything being cached.
            if (TextUtils.isEmpty(login.getMac())) {
                String mac = CommServer.getUserServer().getLogin().getMac();
                if (TextUtils.isEmpty(mac)) {
                    mac = AppCacheManager.getCache("deviceId", String.class);
                    if (TextUtils.isEmpty(mac)) {
                        mac = UtilTool.getMacDeviceId(AppCacheManager.getApplication());
                    }
                }
                login.setMac(mac);
            }
            CommServer.getUserServer().putCache(login);
        }
        return baseRsp;
    }
}

/*
 * Static registry for the login plugin: the app stores its implementation once, and this library
 * later asks it to open login or identity verification.
 */
package com.zalravo.comm.pluginserver;

import android.content.Context;

/**
 * 插件服务：应用把登录插件交给本库（setLoginPluginServer），本库由它打开登录与实名认证
 */
public abstract class BaseServer {

    /**
     * A single static slot: each set replaces the previous plugin, and setting null clears it.
     */
    private static BaseServer loginPluginServer;

    /**
     * Returns null until setLoginPluginServer is called, so callers such as
     * ZczyApplication.onLoseToken check for null.
     */
    public static BaseServer getLoginPluginServer() {
        return loginPluginServer;
    }

    public static void setLoginPluginServer(BaseServer server) {
        loginPluginServer = server;
    }

    /** 打开登录（context 可为 null） */
    public abstract void openLogin(Context context);

    /** 打开实名认证 */
    public abstract void userAuthent(Context context);
}

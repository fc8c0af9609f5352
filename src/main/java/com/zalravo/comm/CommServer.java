/*
 * Hands out the process-wide user and cache services, each built on first request and then reused.
 * Both getters are synchronized on the CommServer class, so two threads racing on the first call
 * cannot both see null and build one each.
 */
package com.zalravo.comm;

import com.zalravo.comm.data.CacheServer;
import com.zalravo.comm.data.ICachServer;
import com.zalravo.comm.data.IUserServer;
import com.zalravo.comm.data.UserServer;

/**
 * 公共数据服务：登录信息与缓存数据
 */
public class CommServer {

    private static IUserServer userServer;
    private static ICachServer cacheServer;

    public static synchronized IUserServer getUserServer() {
        if (userServer == null) {
            userServer = UserServer.build();
        }
        return userServer;
    }

    public static synchronized ICachServer getCacheServer() {
        if (cacheServer == null) {
            cacheServer = CacheServer.build();
        }
        return cacheServer;
    }
}

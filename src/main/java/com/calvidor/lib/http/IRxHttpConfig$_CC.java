package com.calvidor.lib.http;

import java.util.Map;

import okhttp3.Dns;
import okhttp3.Interceptor;

public final class IRxHttpConfig$_CC {

    public static long $default$getConnectTimeout(IRxHttpConfig mRefect) {
        return 15_000L;
    }

    public static long $default$getWriteTimeout(IRxHttpConfig mRefect) {
        return 15_000L;
    }

    public static long $default$getReadTimeout(IRxHttpConfig mRefect) {
        return 15_000L;
    }

    public static Interceptor $default$getNetworkInterceptor(IRxHttpConfig mRefect) {
        return null;
    }

    public static Interceptor $default$getInterceptor(IRxHttpConfig mRefect){
        return null;
    }


    public static Map $default$getHeader(IRxHttpConfig mRefect) {
        return null;
    }

    public static Dns $default$getHttpDns(IRxHttpConfig mRefect){
        return null;
    }

    public static boolean $default$isProxy(IRxHttpConfig mRefect) {
        return true;
    }

    public static IRxHttpConfig.SSLBuilder $default$getSSLBuilderInterceptor(IRxHttpConfig mRefect) {
        return null;
    }


    public static NetworkMonitor $default$getNetworkMonitor(IRxHttpConfig mRefect) {
        return new DefaultLiveNetworkMonitor();
    }

}

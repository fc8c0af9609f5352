/*
 * Provides the shared OkHttp setup for requests: one lazily created instance, a network
 * interceptor that logs full request and response bodies, and the HTTP-DNS resolver. Each log line
 * goes first to the optional static listener as is, then to OkHttp's default logger with any
 * ssoTokenId header value masked.
 */
package com.zalravo.comm.http;

import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.http.service.AbstractHttpClientService;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

public class NewHttpClientService extends AbstractHttpClientService {

    public static volatile HttpLogListener logListener;

    public static void setLogListener(HttpLogListener logListener) {
        NewHttpClientService.logListener = logListener;
    }

    public static NewHttpClientService newInstance() {
        return Builder.CLIENTSERVICE;
    }

    @Override
    public Interceptor getNetworkInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(String message) {
                if (logListener != null) {
                    logListener.logHttp(message);
                }
                HttpLoggingInterceptor.Logger.DEFAULT.log(maskTokenHeader(message));
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    /**
     * The header name is trimmed and matched ignoring case, so "SSOTOKENID : abc" becomes
     * "SSOTOKENID : ██"; lines with no colon, or with a colon at index 0, pass through unchanged.
     */
    private static String maskTokenHeader(String message) {
        if (message == null) {
            return null;
        }
        int colon = message.indexOf(':');
        if (colon > 0 && "ssoTokenId".equalsIgnoreCase(message.substring(0, colon).trim())) {
            return message.substring(0, colon + 1) + " ██";
        }
        return message;
    }

    @Override
    public Dns getHttpDns() {
        return OkHttpsDns.getInstance(AppCacheManager.getApplication());
    }


    /**
     * Holder class that the JVM initialises on first access from newInstance, so one instance is
     * built lazily without explicit locking.
     */
    private static class Builder {
        private final static NewHttpClientService CLIENTSERVICE = new NewHttpClientService();
    }

}

/*
 * Builds one OkHttp client lazily from the configuration getters and runs requests through it
 * synchronously. getClient reads the getters only on the first call, under the instance lock, so
 * later changes to sRxHttpConfig or to an override do not reach the cached client. Each getter
 * answers from sRxHttpConfig when it is set and from the interface default otherwise. Headers,
 * interceptors, DNS and SSL are added only when their getter returns non-null.
 */
package com.calvidor.lib.http.service;

import com.calvidor.lib.http.IRxHttpClient;
import com.calvidor.lib.http.IRxHttpConfig;
import com.calvidor.lib.http.NetworkMonitor;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One OkHttp client built from the IRxHttpConfig getters: each comes from sRxHttpConfig when the
 * app set one (AppCacheManager.Builder.setHttpProxy), else from the defaults; subclasses override
 * single getters.
 */
public abstract class AbstractHttpClientService implements IRxHttpClient, IRxHttpConfig {

    /**
     * Static, so every subclass instance shares it. It only matters until getClient has built the
     * client.
     */
    public static IRxHttpConfig sRxHttpConfig;

    private OkHttpClient client;

    /**
     * synchronized so that two threads making the first call at once build only one client.
     */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(getWriteTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS);
            final Map<String, String> header = getHeader();
            if (header != null) {
                // Added before getInterceptor's interceptor, so the app's interceptor already sees
                // these headers on the request.
                builder.addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        // header replaces any existing value of the same name, so these headers
                        // override the ones the caller set on the request.
                        request.header(entry.getKey(), entry.getValue());
                    }
                    return chain.proceed(request.build());
                });
            }
            Interceptor interceptor = getInterceptor();
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
            Interceptor networkInterceptor = getNetworkInterceptor();
            if (networkInterceptor != null) {
                // Network interceptors run once a connection exists, so they see the request as it
                // goes over the wire.
                builder.addNetworkInterceptor(networkInterceptor);
            }
            Dns dns = getHttpDns();
            if (dns != null) {
                builder.dns(dns);
            }
            // With isProxy false the client ignores any system proxy. When it is true, OkHttp's
            // own proxy selection stays in place.
            if (!isProxy()) {
                builder.proxy(Proxy.NO_PROXY);
            }
            SSLBuilder ssl = getSSLBuilderInterceptor();
            if (ssl != null) {
                // The socket factory, the trust manager and the hostname verifier all come from
                // the same SSLBuilder.
                builder.sslSocketFactory(ssl.getSslSocketFactory(), ssl.getTrustManager())
                        .hostnameVerifier(ssl.getHostnameVerifier());
            }
            client = builder.build();
        }
        return client;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Blocks the calling thread until the response arrives. The caller must close the
        // Response, as OutreachRequest does with try-with-resources.
        return getClient().newCall(request).execute();
    }

    @Override
    public long getConnectTimeout() {
        // When sRxHttpConfig is set it answers for every value. The interface default is used only
        // when it is null, with no mixing of values from the two.
        return sRxHttpConfig != null ? sRxHttpConfig.getConnectTimeout() : IRxHttpConfig.super.getConnectTimeout();
    }

    @Override
    public long getWriteTimeout() {
        return sRxHttpConfig != null ? sRxHttpConfig.getWriteTimeout() : IRxHttpConfig.super.getWriteTimeout();
    }

    @Override
    public long getReadTimeout() {
        return sRxHttpConfig != null ? sRxHttpConfig.getReadTimeout() : IRxHttpConfig.super.getReadTimeout();
    }

    @Override
    public Interceptor getNetworkInterceptor() {
        return sRxHttpConfig != null ? sRxHttpConfig.getNetworkInterceptor() : IRxHttpConfig.super.getNetworkInterceptor();
    }

    @Override
    public Interceptor getInterceptor() {
        return sRxHttpConfig != null ? sRxHttpConfig.getInterceptor() : IRxHttpConfig.super.getInterceptor();
    }

    @Override
    public Map<String, String> getHeader() {
        return sRxHttpConfig != null ? sRxHttpConfig.getHeader() : IRxHttpConfig.super.getHeader();
    }

    @Override
    public Dns getHttpDns() {
        return sRxHttpConfig != null ? sRxHttpConfig.getHttpDns() : IRxHttpConfig.super.getHttpDns();
    }

    @Override
    public boolean isProxy() {
        return sRxHttpConfig != null ? sRxHttpConfig.isProxy() : IRxHttpConfig.super.isProxy();
    }

    @Override
    public SSLBuilder getSSLBuilderInterceptor() {
        return sRxHttpConfig != null ? sRxHttpConfig.getSSLBuilderInterceptor() : IRxHttpConfig.super.getSSLBuilderInterceptor();
    }

    @Override
    public NetworkMonitor getNetworkMonitor() {
        return sRxHttpConfig != null ? sRxHttpConfig.getNetworkMonitor() : IRxHttpConfig.super.getNetworkMonitor();
    }
}

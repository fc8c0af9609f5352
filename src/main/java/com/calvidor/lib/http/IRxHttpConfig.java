/*
 * Configuration contract whose defaults give fixed timeouts, no interceptors, headers or custom
 * DNS, proxy enabled, no TLS setup and a ping-based network monitor. An implementation overrides
 * only the getters it needs. SSLBuilder bundles an SSL socket factory, an X509 trust manager and a
 * hostname verifier. Its builderFullSSL factory produces a set that delegates certificate checks
 * to the platform's default trust store and hostname checks to OkHttp's verifier.
 */
package com.calvidor.lib.http;

import android.os.Build;

import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.internal.tls.OkHostnameVerifier;

public interface IRxHttpConfig {

    /**
     * The three timeout getters each default to 15_000, so overriding one leaves the other two
     * unchanged.
     */
    default long getConnectTimeout() {
        return 15_000L;
    }

    default long getWriteTimeout() {
        return 15_000L;
    }

    default long getReadTimeout() {
        return 15_000L;
    }

    /**
     * Null here and in the getters below means the item is not configured, rather than an empty
     * value.
     */
    default Interceptor getNetworkInterceptor() {
        return null;
    }

    default Interceptor getInterceptor(){
        return null;
    }

    /**
     * Null, not an empty map, when no extra headers are supplied.
     */
    default Map<String,String> getHeader() {
        return null;
    }

    default Dns getHttpDns(){
        return null;
    }

    /**
     * 代理开关
     */
    default boolean isProxy() {
        // Proxy use is on by default; an implementation returns false to turn it off.
        return true;
    }

    /**
     * https配置
     *
     * {@link SSLBuilder#builderFullSSL()}
     */
    default SSLBuilder getSSLBuilderInterceptor() {
        // No custom TLS setup by default; an override can return builderFullSSL() or a hand-built
        // SSLBuilder.
        return null;
    }

    /**
     * 网络状态监测
     */
    default NetworkMonitor getNetworkMonitor() {
        // Each call creates a new monitor, which checks connectivity by pinging an address.
        return new DefaultLiveNetworkMonitor();
    }

    /**
     * Holds the three TLS parts in public mutable fields; the setters return this for chaining.
     */
    public static class SSLBuilder{
        public SSLSocketFactory sslSocketFactory;
        public HostnameVerifier hostnameVerifier;
        public X509TrustManager trustManager;

        public static SSLBuilder builderFullSSL() throws Exception {
            // The platform's default checks: certificates against the system's trusted CAs.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificate
            // authorities.
            factory.init((KeyStore) null);
            // Takes the first trust manager and casts it, assuming the default algorithm yields an
            // X509 one.
            final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
            X509TrustManager trustManager;
            // On API 24 and up, the wrapper is an X509ExtendedTrustManager, so the socket and
            // engine overloads must also be implemented.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                trustManager = new X509ExtendedTrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        platform.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        platform.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return platform.getAcceptedIssuers();
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
                        // The socket and engine overloads ignore their third argument and fall
                        // back to the two-argument checks, which delegate to the platform manager.
                        checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
                        checkServerTrusted(chain, authType);
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
                        checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
                        checkServerTrusted(chain, authType);
                    }

                };
            }else{
                // Below API 24, a plain X509TrustManager forwards all three methods straight to
                // the platform manager.
                trustManager = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        platform.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        platform.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return platform.getAcceptedIssuers();
                    }
                };
            }

            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Host checks are decided entirely by OkHttp's standard hostname verifier.
                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; only the wrapped trust
            // manager judges server certificates.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            // The socket factory comes from a context built on this trust manager, so the two
            // match only until one is replaced through a setter.
            return new SSLBuilder(sslContext.getSocketFactory(),trustManager,hostnameVerifier);
        }

        /**
         * The parameter order differs from the order of the fields: factory, then trust manager,
         * then verifier.
         */
        public SSLBuilder(SSLSocketFactory sslSocketFactory,
                          X509TrustManager trustManager,
                          HostnameVerifier hostnameVerifier){
            this.hostnameVerifier = hostnameVerifier;
            this.trustManager = trustManager;
            this.sslSocketFactory = sslSocketFactory;

        }
        public SSLBuilder setSslSocketFactory(SSLSocketFactory sslSocketFactory){
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public SSLBuilder setHostnameVerifier(HostnameVerifier hostnameVerifier){
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }
        public SSLBuilder setTrustManager(X509TrustManager trustManager){
            this.trustManager = trustManager;
            return this;
        }

        public SSLSocketFactory getSslSocketFactory() {
            return sslSocketFactory;
        }

        public HostnameVerifier getHostnameVerifier() {
            return hostnameVerifier;
        }

        public X509TrustManager getTrustManager() {
            return trustManager;
        }
    }
}

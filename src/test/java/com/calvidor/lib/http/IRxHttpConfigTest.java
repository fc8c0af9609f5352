/*
 * Checks that the full-SSL preset of IRxHttpConfig's SSL builder keeps both TLS checks. Its trust
 * manager must reject a certificate chain that no trusted authority issued. Its hostname verifier
 * must refuse a name it cannot match against the session. Robolectric provides the Android-side
 * SSL classes.
 */
package com.calvidor.lib.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class IRxHttpConfigTest {
    /** Self-signed, CN=localhost: no trusted authority issued it. */
    private static final String SELF_SIGNED = "MIIBfjCCASWgAwIBAgIUX8jCcGnZwSzgeqOtosNOwBjvm0IwCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxMzA1MTI1NloYDzIxMjYxMTE5MDUxMjU2WjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQelwovE4DwAqXAp6zAjt+AUj9YQctPJEFw90THML4CA1QBmUJdATDNitST3sb3+lA8v6s6oNQ2jqhC1HvB6BGho1MwUTAdBgNVHQ4EFgQU2f1A3v3/9L28YbO8ii9nlQE1hMEwHwYDVR0jBBgwFoAU2f1A3v3/9L28YbO8ii9nlQE1hMEwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiAFJM0SzyhqWJF7yCTXc9/tKbmG9f4KT8KgU2iY9JHH8wIgFAqO5RcY65TcaZbJ+VSL5Aa0GXem2IqFpg9rYIvK75I=";

    @Test
    public void fullSslRefusesAnUntrustedCertificateAndAnUnverifiedHost() throws Exception {
        IRxHttpConfig.SSLBuilder ssl = IRxHttpConfig.SSLBuilder.builderFullSSL();
        // Parses the Base64 text with the platform's X.509 factory, so the trust manager is given
        // a real single-element chain.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(SELF_SIGNED)));
        // Passes the chain as the server's with an ECDHE_ECDSA auth type; the check passes only if
        // CertificateException is thrown.
        assertThrows(CertificateException.class,
                () -> ssl.getTrustManager().checkServerTrusted(new X509Certificate[] {cert}, "ECDHE_ECDSA"));
        // The session comes from an engine that never did a handshake, so it carries no peer
        // certificate that could match; the verifier must still answer false rather than accept
        // every host.
        assertFalse(ssl.getHostnameVerifier().verify("example.com", SSLContext.getDefault().createSSLEngine().getSession()));
    }
}

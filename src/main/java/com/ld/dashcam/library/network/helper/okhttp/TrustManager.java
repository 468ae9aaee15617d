package com.ld.dashcam.library.network.helper.okhttp;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TrustManager {
    /**
     * Builds a TLS socket factory whose trust managers check certificate chains against the
     * platform default trust store.
     */
    public static SSLSocketFactory getUnsafeOkHttpClient() {
        try {
            // Use the platform's default trust managers to validate certificate chains
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA certificates.
            trustManagerFactory.init((KeyStore) null);

            // Install the default trust managers
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new java.security.SecureRandom());

            // Create an ssl socket factory with the default trust managers
            return sslContext.getSocketFactory();

        } catch (Exception e) {
            // Any algorithm or init failure comes out as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}

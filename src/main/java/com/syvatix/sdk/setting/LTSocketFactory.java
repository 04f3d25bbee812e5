/*
 * Builds one TLS context per instance, at construction, on the platform's default X.509 trust
 * manager and hands out the context, that trust manager and socket factories made from the
 * context. Any set-up failure ends construction with an IllegalStateException, so no half-built
 * instance exists; domain only names the host in those error messages.
 */
package com.syvatix.sdk.setting;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up for the connections to a domain: the platform trust manager (which also applies the
 * app's network security configuration, pins included) and a TLS context built on it.
 */
public class LTSocketFactory {

    private final String domain;
    private final X509TrustManager ltX509TrustManager;
    private final SSLContext sslContext;

    public LTSocketFactory(String domain) {
        this.domain = domain;
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // Only the first X509TrustManager is kept; any others the factory returns are ignored.
            for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager for " + domain);
            }
            ltX509TrustManager = trustManager;
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the platform pick its default.
            sslContext.init(null, new TrustManager[]{ltX509TrustManager}, null);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("TLS set-up failed for " + domain, e);
        }
    }

    public SSLContext getSSLContext() {
        return sslContext;
    }

    /**
     * This is the manager the context was built on, so a client given both agrees on what it
     * trusts.
     */
    public X509TrustManager getLTX509TrustManager() {
        return ltX509TrustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslContext.getSocketFactory();
    }
}

/*
 * Installs on an OkHttp builder a TLS socket factory built from the platform's default X509 trust
 * manager. The factory is wrapped in TLSSocketFactory so each socket gets a fixed list of enabled
 * protocols, and the same trust manager is handed to the builder with it. When skip is true, or
 * the default factory does not yield exactly one X509TrustManager, the builder is returned
 * unchanged.
 */
package com.yahoo.mobile.client.share.ecyql.network;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.Util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpClientTLSWrapper {
    public static OkHttpClient.Builder wrapTLS(@NonNull OkHttpClient.Builder builder, boolean skip) throws GeneralSecurityException {
        if (skip) {
            return builder;
        }

        // step1 get default X509TrustManager
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificate
            // store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (!Util.isEmpty(trustManagers) && trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                // OkHttp takes the trust manager together with the factory, and both come from the
                // same setup, so they match.
                builder.sslSocketFactory(new TLSSocketFactory(sslSocketFactory), trustManager);
            }

        } catch (GeneralSecurityException e) {
            // The failure is logged and rethrown, so callers still receive the
            // GeneralSecurityException.
            e.printStackTrace();
            throw e;
        }

        return builder;
    }
}

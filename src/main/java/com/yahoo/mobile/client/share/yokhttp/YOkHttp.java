/*
 * Builds OkHttp clients that all derive from one shared client, which is created lazily, so they
 * share its connection pool and dispatcher while each adds its own interceptors. Before that
 * client is first created, a static flag can ask for the Bouncy Castle security provider to be
 * removed and inserted again as a fresh instance at its former position. The flag therefore only
 * matters if it is set before the first create or newBuilder call.
 */
package com.yahoo.mobile.client.share.yokhttp;

import androidx.annotation.RequiresApi;

import java.security.Provider;
import java.security.Security;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class YOkHttp {
    private static OkHttpClient client;
    private static Boolean replaceBouncyCastle = Boolean.FALSE;

    @RequiresApi(api = 23)
    private static void reinsertBouncyCastle() {
        synchronized (Security.class) {
            Provider[] providers = Security.getProviders();
            // The loop keeps the last match. If no provider is named BC, bcLocation stays -1, and
            // insertProviderAt receives position 0, which Java places at the end of the list.
            int bcLocation = -1;
            for(int x = 0; x < providers.length; x++) {
                if("BC".equals(providers[x].getName())) {
                    bcLocation = x;
                }
            }
            Security.removeProvider("BC");
            // Provider positions are 1-based while the array index is 0-based, so BC found at
            // index 2 is reinserted at position 3, the same slot.
            Security.insertProviderAt(new BouncyCastleProvider(), bcLocation + 1);
        }
    }

    public static OkHttpClient create(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = YOkHttp.newBuilder();
        // A null list yields a plain copy of the shared client.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        return builder.build();
    }

    public static OkHttpClient.Builder newBuilder() {
        synchronized (YOkHttp.class) {
            // Only the first call, made under the class lock, creates the client and checks the
            // flag.
            if (client == null) {
				if (replaceBouncyCastle) {
                    reinsertBouncyCastle();
				}
                client = new OkHttpClient();
            }
        }
        // Each call returns a new builder, so changes made through it never alter the shared
        // client.
        return client.newBuilder();
    }

    public static Boolean getReplaceBouncyCastle() {
        return replaceBouncyCastle;
    }

    public static void setReplaceBouncyCastle(Boolean replaceBouncyCastle) {
        YOkHttp.replaceBouncyCastle = replaceBouncyCastle;
    }
}

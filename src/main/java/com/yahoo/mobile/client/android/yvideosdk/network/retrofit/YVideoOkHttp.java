/*
 * Gives static access to the HTTP client held by the SapiOkHttp instance, so callers need no
 * instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
public class YVideoOkHttp {

    public static OkHttpClient getClient() {
        return SapiOkHttp.getInstance().getClient();
    }
}

/*
 * Holds what a video fetch needs, namely the URL, the callback listener, a Gson instance and the
 * HTTP client, and builds the Retrofit instance in start. Subclasses must call super.start()
 * before getRetrofit, which returns null until then, and then create and enqueue their own call.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Deprecated
public abstract class YVideoFetchRequest {

    private Gson mGson;

    private SapiCallbackListener mResponseListener;
    private Retrofit mRetrofit;
    private String mUrl;
    private SapiOkHttp mVideoOkHttp;

    public YVideoFetchRequest(String url, SapiCallbackListener responseListener) {
        mGson = new GsonBuilder().create();
        mUrl = url;
        mResponseListener = responseListener;
        mVideoOkHttp =  SapiOkHttp.getInstance();
    }

    /**
     * Cancels videos request
     */
    public abstract void cancel();

    /**
     * Initializes fields and does all work necessary to begin the videos request.
     */
    public void start() {
        // Retrofit needs a base URL to build; this fixed one is used for every request, and each
        // call is passed the stored URL. A new Retrofit is built on every start, reusing the same
        // Gson and client.
        mRetrofit = new Retrofit.Builder()
            .baseUrl("https://placeholder.com/")
            .addConverterFactory(GsonConverterFactory.create(mGson))
            .client(getVideoOkHttp().getClient())
            .build();
    }

    public SapiCallbackListener getResponseListener() {
        return mResponseListener;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public String getUrl() {
        return mUrl;
    }

    @VisibleForTesting
    SapiOkHttp getVideoOkHttp() {
        return mVideoOkHttp;
    }

    @VisibleForTesting
    YVideoSdk getVideoSdk() {
        return YVideoSdk.getInstance();
    }
}

/*
 * Sends one asynchronous request for related videos: start builds the Retrofit instance through
 * the base class, creates the API proxy, and enqueues a call on the stored URL whose result goes
 * to the shared callback listener; cancel stops that call.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.network.data.RelatedVideosResponse;

import retrofit2.Call;

@Deprecated
public class RelatedVideosFetchRequest extends YVideoFetchRequest {

    private static final String TAG = "RelatedVideosFetchRequest";
    private RelatedVideoResponseApi mVideoResponseApi;
    private Call<RelatedVideosResponse> videoRequest;

    @Override
    public void cancel() {
        // Null until start runs, so cancelling before start does nothing.
        if (videoRequest != null) {
            videoRequest.cancel();
        }
    }

    @Override
    public void start() {
        super.start();

        mVideoResponseApi = getRetrofit().create(RelatedVideoResponseApi.class);
        videoRequest = getRelatedVideoResponseApi().getResponse (getUrl());
        videoRequest.enqueue(getResponseListener());
    }

    public RelatedVideosFetchRequest(String url, SapiCallbackListener sapiCallbackListener) {
        super(url, sapiCallbackListener);
    }

    @VisibleForTesting
    RelatedVideoResponseApi getRelatedVideoResponseApi() {
        return mVideoResponseApi;
    }
}

/*
 * Sends one asynchronous request for the main video response, following the same steps as the
 * related-videos request: start builds Retrofit in the base class, creates the API proxy and
 * enqueues a call on the stored URL to the shared listener; cancel stops that call.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.network.data.VideoResponse;

import retrofit2.Call;

@Deprecated
public class VideosFetchRequest extends YVideoFetchRequest {

    private static final String TAG = "VideosFetchRequest";

    private Call<VideoResponse> videoResponse;

    @Override
    public void cancel() {
        // Null before start, so an early cancel is a no-op.
        if (videoResponse != null) {
            videoResponse.cancel();
        }
    }

    private VideoResponseApi mVideoResponseApi;

    @Override
    public void start() {
        super.start();
        mVideoResponseApi = getRetrofit().create(VideoResponseApi.class);
        videoResponse = getVideoResponseApi().getResponse(getUrl());
        videoResponse.enqueue(getResponseListener());
    }

    public VideosFetchRequest(String url, SapiCallbackListener sapiCallbackListener) {
        super(url, sapiCallbackListener);
    }

    @VisibleForTesting
    VideoResponseApi getVideoResponseApi() {
        return mVideoResponseApi;
    }
}

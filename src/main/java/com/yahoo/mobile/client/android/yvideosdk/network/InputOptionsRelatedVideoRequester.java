/*
 * Fetches videos in two stages: first a related-videos request for the input options, then, once
 * that request answers, a second request that loads those videos with ads and hands them to the
 * caller's listener. getVideosFetchRequest builds only the first request and returns it without
 * starting it, while the inner listener starts the second one itself. Start offset and count
 * default to 0 and 20 unless the second constructor is used.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.YVideoListUtil;

import java.util.List;

class InputOptionsRelatedVideoRequester extends InputOptionsVideosRequester {
    private static final String TAG = "InputOptionsRelatedVideoRequester";
    private static int DEFAULT_COUNT = 20;
    private static int DEFAULT_START = 0;

    private int mCount;
    private int mStart;
    private RelatedVideoListener mVideoListener;

    /**
     * Receives the related-video list from the first request; the caller's own listener is not
     * called here, only by the follow-up request.
     */
    public class RelatedVideoListener implements VideoResponseListener {

        @Override
        public void handleVideos(List<YVideo> videos) {

            // filter out invalid videos
            YVideoListUtil.removeInvalidVideosFromList(videos);

            getVideosFetchRequestWithRelatedVideos(videos);
        }
    }

    public InputOptionsRelatedVideoRequester(InputOptions inputOptions, NetworkInstrumentationListener nil, int responseCode, VideoResponseListener listener, OathVideoConfig options, YVideoNetworkUtil videoNetworkUtil) {
        this(inputOptions, nil, responseCode, listener, DEFAULT_START, DEFAULT_COUNT, options, videoNetworkUtil);
    }

    public InputOptionsRelatedVideoRequester(InputOptions inputOptions, NetworkInstrumentationListener nil, int responseCode, VideoResponseListener listener, int start, int count, OathVideoConfig options, YVideoNetworkUtil videoNetworkUtil) {
        super(inputOptions, nil, responseCode, listener, options, videoNetworkUtil);
        mStart = start;
        mCount = count;
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        // A fresh listener is created on every call, so the listener field points at the one
        // passed to the latest related-videos request.
        initRelatedVideoListener();

        YVideoFetchRequest relatedVideosFetchRequest = getRelatedVideosRequest();
        return relatedVideosFetchRequest;
    }

    private void getVideosFetchRequestWithRelatedVideos(@NonNull List<YVideo> videos) {
        // If nothing survives filtering, no follow-up request is made and the caller's listener is
        // not called for this fetch.
        if (!videos.isEmpty()) {

            YVideoFetchRequest multipleVideoFetchRequest = getNetworkUtil().requestMultipleVideoWithAdsWithRelatedVideoInstrumentation(videos,
                    getOptions(), ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(),
                    getNetworkInstrumentationListener(),
                    getAttemptNumber(),
                    getInputOptions());
            // The network helper can return no request, in which case nothing is started.
            if (multipleVideoFetchRequest != null) {
                multipleVideoFetchRequest.start();
            }
        }
    }

    private YVideoFetchRequest getRelatedVideosRequest() {
        return getNetworkUtil().requestRelatedVideos(getInputOptions(), getOptions(),
                ScreenDimensionUtils.getMaxScreenWidth(), mVideoListener,
                getNetworkInstrumentationListener(),
                mStart, mCount);
    }

    private void initRelatedVideoListener() {
        mVideoListener = new InputOptionsRelatedVideoRequester.RelatedVideoListener();
    }
}

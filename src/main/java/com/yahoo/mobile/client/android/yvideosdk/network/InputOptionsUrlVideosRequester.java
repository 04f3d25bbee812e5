/*
 * Serves a video given directly by stream URL without any network fetch: the URL and MIME type
 * become a one-element video list delivered synchronously to the caller's listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import java.util.ArrayList;
import java.util.List;

class InputOptionsUrlVideosRequester extends InputOptionsVideosRequester {
    private static final String TAG = "InputOptionsUrlVideosRequester";

    public InputOptionsUrlVideosRequester(InputOptions inputOptions, NetworkInstrumentationListener nil, int responseCode, VideoResponseListener listener, OathVideoConfig options, YVideoNetworkUtil videoNetworkUtil) {
        super(inputOptions, nil, responseCode, listener, options, videoNetworkUtil);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        //If the input options contains a stream URL, a videoInfo is generated from the fromUrl function
        YVideoInfo videoInfo = YVideoInfo.fromUrl(
                getInputOptions().getVideoUrl(),
                getInputOptions().getMimeType());

        // The listener is called before this method returns, so callers see results during the
        // call rather than from a request.
        List<YVideo> videos = new ArrayList<>();
        videos.add(videoInfo.getYVideo());
        getVideoResponseListener().handleVideos(videos);
        // Null signals that there is no request for the caller to start.
        return null;
    }
}

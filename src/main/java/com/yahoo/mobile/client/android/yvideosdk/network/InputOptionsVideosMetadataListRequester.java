/*
 * Turns video metadata already held in the input options into a video list for the caller's
 * listener, with no network fetch; the method returns null because there is no request to start.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import java.util.ArrayList;
import java.util.List;

class InputOptionsVideosMetadataListRequester extends InputOptionsVideosRequester {
    private static final String TAG = "InputOptionsVideosMetadataListRequester";

    public InputOptionsVideosMetadataListRequester(InputOptions inputOptions,
                                                   NetworkInstrumentationListener nil, int responseCode,
                                                   VideoResponseListener listener, OathVideoConfig options,
                                                   YVideoNetworkUtil videoNetworkUtil) {
        super(inputOptions, nil, responseCode, listener, options, videoNetworkUtil);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        List<YVideo> videos = new ArrayList<>();

        // An empty metadata list skips the listener call entirely, while a non-empty list whose
        // entries are all rejected still delivers an empty list.
        if (!getInputOptions().getVideoMetadataList().isEmpty()) {
            for (YVideoMetadata videoMetadata : getInputOptions().getVideoMetadataList()) {
                // Only entries with video info, no error flag and a streaming URL are kept; for
                // example, three entries where one has an error and one lacks a URL yield a
                // one-video list.
                if (videoMetadata.getVideoInfo() != null && !videoMetadata.isError() && videoMetadata.getStreamingUrl() != null) {
                    videos.add(videoMetadata.getVideoInfo().getYVideo());
                }
            }
            getVideoResponseListener().handleVideos(videos);
        }
        return null;
    }
}

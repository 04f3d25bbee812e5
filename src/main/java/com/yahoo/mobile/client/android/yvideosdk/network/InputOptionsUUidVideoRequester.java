/*
 * Builds a request for one video identified by the UUID in the input options, with ads, passing
 * results straight to the caller's listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

class InputOptionsUUidVideoRequester extends InputOptionsVideosRequester {
    private static final String TAG = "InputOptionsUUidVideoRequester";

    public InputOptionsUUidVideoRequester(InputOptions inputOptions, NetworkInstrumentationListener nil, int responseCode, VideoResponseListener listener, OathVideoConfig options, YVideoNetworkUtil videoNetworkUtil) {
        super(inputOptions, nil, responseCode, listener, options, videoNetworkUtil);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        // Returns null instead of a request when either the input options or their UUID is
        // missing; the request is built but not started here, and the retry attempt number goes
        // along with it.
        if (getInputOptions() != null && getInputOptions().getVideoUUid() != null) {
            return getNetworkUtil().requestSingleVideoWithAds(getInputOptions(), getOptions(),
                    ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(), getNetworkInstrumentationListener(),
                    getAttemptNumber());
        }
        return null;
    }
}

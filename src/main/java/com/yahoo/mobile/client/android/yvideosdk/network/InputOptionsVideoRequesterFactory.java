/*
 * Picks which requester handles a given set of input options and supplies each with the shared
 * video config and network helper injected once into this singleton. The caller then asks the
 * returned requester for its fetch request.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class InputOptionsVideoRequesterFactory {

    private OathVideoConfig mOptions;
    private YVideoNetworkUtil mNetworkUtil;

    @Inject
    public InputOptionsVideoRequesterFactory(OathVideoConfig options, YVideoNetworkUtil networkUtil) {
        mOptions = options;
        mNetworkUtil = networkUtil;
    }


    @NonNull
    public InputOptionsVideosRequester getInputOptionsVideosRequester(@NonNull InputOptions options, NetworkInstrumentationListener nil, int responseCode, VideoResponseListener listener) {
        // Checks run in a fixed order and the first match wins: a non-empty URL, then a UUID list,
        // then a metadata list, then a channel id or alias, with the single-UUID requester as
        // fallback. Options holding both a URL and a channel id therefore get the URL requester. A
        // UUID list that is non-null but empty still selects the list requester.
        if (!TextUtils.isEmpty(options.getVideoUrl())) {
            return new InputOptionsUrlVideosRequester(options, nil, responseCode, listener, mOptions, mNetworkUtil);
        } else if (options.getVideoUUidList() != null) {
            return new InputOptionsVideosUUidListVideoRequester(options, nil, responseCode, listener, mOptions, mNetworkUtil);
        } else if (options.getVideoMetadataList() != null) {
            return new InputOptionsVideosMetadataListRequester(options, nil, responseCode, listener, mOptions, mNetworkUtil);
        } else if (options.getChannelId() != null || options.getChannelAlias() != null) {
            return new InputOptionsRelatedVideoRequester(options, nil, responseCode, listener, mOptions, mNetworkUtil);
        } else {
            return new InputOptionsUUidVideoRequester(options, nil, responseCode, listener, mOptions, mNetworkUtil);
        }
    }

    @NonNull
    InputOptionsRelatedVideoRequester getInputOptionsRelatedVideoRequester(InputOptions options, NetworkInstrumentationListener nil, int responseCode, VideoResponseListener listener, int start, int count) {
        return new InputOptionsRelatedVideoRequester(options, nil, responseCode, listener, start, count, mOptions, mNetworkUtil);
    }

}

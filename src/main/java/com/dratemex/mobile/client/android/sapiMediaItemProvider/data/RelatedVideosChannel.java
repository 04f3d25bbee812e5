package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the "channel" object of a related-videos response: its results are channels,
 * each with its videos and instrumentation string.
 */
public class RelatedVideosChannel {
    @SerializedName("result")
    ChannelDetailsResponse[] mResult;
}

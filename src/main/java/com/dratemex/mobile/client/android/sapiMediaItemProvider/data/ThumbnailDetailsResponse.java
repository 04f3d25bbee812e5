package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for one resized thumbnail: its URL and the tag naming its width.
 */
public class ThumbnailDetailsResponse {
    @SerializedName("url")
    public String mUrl;
    @SerializedName("tag")
    public String mTag;
}

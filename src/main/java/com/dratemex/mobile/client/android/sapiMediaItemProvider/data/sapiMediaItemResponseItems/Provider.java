/*
 * Holds the provider block of a media object's metadata, six string fields that Gson fills from
 * JSON and leaves null when absent.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Provider {
    @SerializedName("name")
    String name;
    @SerializedName("provider_id")
    String providerId;
    @SerializedName("url")
    String url;
    @SerializedName("logourl")
    String logourl;
    @SerializedName("publisher_id")
    String publisherId;
    @SerializedName("provider_video_id")
    String providerVideoId;
}

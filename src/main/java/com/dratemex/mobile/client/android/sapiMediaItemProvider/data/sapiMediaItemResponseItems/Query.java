package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the root of a video response; results stays null when absent.
 */
public class Query {
    @SerializedName("results")
    public Results results;
}

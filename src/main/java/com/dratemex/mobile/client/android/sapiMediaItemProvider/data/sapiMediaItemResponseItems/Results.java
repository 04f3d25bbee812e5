/*
 * Groups an array of MediaObj entries with the colo string and a raw instrument JSON block.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Results {
    @SerializedName("mediaObj")
    MediaObj[] mediaObj;
    @SerializedName("colo")
    String colo;
    @SerializedName("instrument")
    JsonObject instrument;

}

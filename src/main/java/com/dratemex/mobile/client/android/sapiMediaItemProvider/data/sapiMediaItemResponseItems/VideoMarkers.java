/*
 * Wraps the markers JSON array, keeping each marker as an unparsed Gson JsonObject.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class VideoMarkers {

    @SerializedName("markers")
    JsonObject[] markers;
}

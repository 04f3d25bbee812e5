/*
 * Describes one video marker, its type, label, timing and color, as Gson parses it from JSON.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Marker {
    @SerializedName("type")
    public String type;
    @SerializedName("expand_action_label")
    public String expandActionLabel;
    /**
     * Primitive long, so an absent key yields 0.
     */
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("duration")
    public long duration;
    @SerializedName("color")
    public String color;
}

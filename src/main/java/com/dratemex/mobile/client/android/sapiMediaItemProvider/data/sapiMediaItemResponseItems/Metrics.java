/*
 * Holds the metrics block of a media object as Gson parses it, mostly plain strings plus arrays of
 * Ywa and Beacon entries.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Metrics {
    @SerializedName("ywa")
    Ywa[] ywas;
    @SerializedName("comscore6")
    String comscore6;
    @SerializedName("comscore_cm5")
    String comscoreCm5;
    /**
     * Bound to the JSON key beacons; the field name differs.
     */
    @SerializedName("beacons")
    Beacon[] beaconses;
    @SerializedName("pspid")
    String pspid;
    @SerializedName("isrc")
    String isrc;
    @SerializedName("plidl")
    String plidl;
    @SerializedName("mediametrie")
    String mediametrie;
    @SerializedName("mmActivityId")
    String mmActivityId;

}

/*
 * Groups one media object's parsed parts: metadata, captions, status, license, metrics, streams
 * and profiles, as Gson maps them from JSON.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class MediaObj {
    @SerializedName("id")
    String id;
    @SerializedName("meta")
    Meta meta;
    /**
     * Array fields stay null, not empty, when their key is absent.
     */
    @SerializedName("closedcaptions")
    ClosedCaption[] closedCaptions;
    @SerializedName("status")
    Status status;
    @SerializedName("license")
    License license;
    @SerializedName("metrics")
    Metrics metrics;
    @SerializedName("visualseek")
    Visualseek visualseek;
    @SerializedName("streams")
    Stream[] streams;
    @SerializedName("streamProfiles")
    StreamProfile[] streamProfiles;
    @SerializedName("streamAlternativeProtocols")
    StreamAlternativeProtocols streamAlternativeProtocols;
    @SerializedName("vpaTraceDigest")
    String vpaTraceDigest;
    /**
     * Kept as a raw JsonObject, so its layout is not checked at parse time.
     */
    @SerializedName("vrm")
    JsonObject vrm;
}

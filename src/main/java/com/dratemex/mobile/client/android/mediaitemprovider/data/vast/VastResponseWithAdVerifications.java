/*
 * Top-level Gson model for a response: ad and creative ids plus verifications reachable two ways,
 * nested under extensions (Extension to AdVerification to AdVerification_) or directly under a
 * top-level "AdVerifications" key.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VastResponseWithAdVerifications {
    @SerializedName("extensions")
    @Expose
    public List<Extension> extensions = null;
    @SerializedName("adID")
    @Expose
    public String ad_id;
    @SerializedName("creativeID")
    @Expose
    public String creativeId = null;

    @SerializedName("AdVerifications")
    @Expose
    public List<AdVerification_> adVerifications = null;
}

/*
 * Gson model with three string fields read from the JSON keys "moat", "creativeName" and
 * "campaignName"; each stays null when its key is absent, and toString quotes all three.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fw_parameters {
    @SerializedName("moat")
    @Expose
    public String moat;
    @SerializedName("creativeName")
    @Expose
    public String creativeName;
    @SerializedName("campaignName")
    @Expose
    public String campaignName;

    @Override
    public String toString() {
        return "Fw_parameters{" +
                "moat='" + moat + '\'' +
                ", creativeName='" + creativeName + '\'' +
                ", campaignName='" + campaignName + '\'' +
                '}';
    }
}

/*
 * Gson model of an ad ping reply: the next ping time, the end of the current break, and any ad
 * data, all read-only once parsed.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import com.google.gson.annotations.SerializedName;

public class AdPing {

    @SerializedName("next_time")
    private float nextTime;

    @SerializedName("currentBreakEnd")
    private float currentBreakEnd;

    private UpLynkPlay.Ads ads;

    public UpLynkPlay.Ads getAds() {
        return ads;
    }

    public float getCurrentBreakEnd() {
        return currentBreakEnd;
    }

    public float getNextTime() {
        return nextTime;
    }
}

package com.dratemex.mobile.client.android.mediaitemprovider.data;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names the ad that an open measurement session watches: the break item and the ad and creative
 * it plays. Sent to the measurement SDK as its custom reference data.
 */
public class OMCustomReferenceData {
    private final String breakItemId;
    private final String adId;
    private final String creativeId;

    public OMCustomReferenceData(String breakItemId, String adId, String creativeId) {
        this.breakItemId = breakItemId;
        this.adId = adId;
        this.creativeId = creativeId;
    }

    public OMCustomReferenceData(@NonNull LiveInStreamBreakItem liveInStreamBreakItem) {
        this(liveInStreamBreakItem.getId(), liveInStreamBreakItem.getAdId(), liveInStreamBreakItem.getCreativeId());
    }

    public String getBreakItemId() {
        return breakItemId;
    }

    public String getAdId() {
        return adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /**
     * @return the ids as a JSON object text, leaving out the ones that are null
     */
    public String asOMString() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", breakItemId);
            json.put("adId", adId);
            json.put("creativeId", creativeId);
        } catch (JSONException e) {
            return toString();
        }
        return json.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return "OMCustomReferenceData{" +
                "breakItemId='" + breakItemId + '\'' +
                ", adId='" + adId + '\'' +
                ", creativeId='" + creativeId + '\'' +
                '}';
    }
}

/*
 * Holds one location fix and turns it into the JSON object sent with events.
 */
package com.yahoo.uda.yi13n.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location of the device.
 */
public class LocationData extends DataCapsuleBase {
    public final double mLatitude;
    public final double mLongitude;
    public final double mAltitude;
    public final float mAccuracy;
    /**
     * This is the time of the fix, copied from Location.getTime, while the inherited mTimestamp is
     * the time this object was created.
     */
    public final long mTime;

    public LocationData(double latitude, double longitude, double altitude, float accuracy, long time) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
        mAccuracy = accuracy;
        mTime = time;
    }

    /**
     * The org.json put methods throw JSONException for a NaN or infinite number, so a bad
     * coordinate makes this method fail.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lat", mLatitude);
        json.put("lon", mLongitude);
        json.put("alt", mAltitude);
        json.put("acc", mAccuracy);
        json.put("ts", mTime);
        return json;
    }
}

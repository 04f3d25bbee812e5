/*
 * Turns one library event, made of a type and a text payload, into a JSON object under the keys
 * "telemtype" and "data".
 */
package com.yahoo.uda.yi13n;

import com.yahoo.uda.yi13n.impl.Logger;

import org.json.JSONObject;

/**
 * Represents a telemetry event that happened while the library is working
 */
public class Telemetry {
    public static final String TAG = "Telemetry";
    protected static final String JSON_KEY_TELEMETRY_TYPE = "telemtype";
    protected static final String JSON_KEY_TELEMETRY_DATA = "data";
    private final YI13N.TelemetryEventType eventType;
    private final String data;

    public Telemetry(final YI13N.TelemetryEventType eventType, final String data) {
        this.eventType = eventType;
        this.data = data;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        // Any failure while filling the object is logged, not thrown, so callers always get an
        // object back, possibly empty or missing the data key.
        try {
            jsonObj.put(JSON_KEY_TELEMETRY_TYPE, eventType.getVal());
            jsonObj.put(JSON_KEY_TELEMETRY_DATA, data);
        } catch (Exception e) {
            Logger.e(TAG, "Error happened when converting telemetry to json object", e);
        }

        return jsonObj;
    }
}

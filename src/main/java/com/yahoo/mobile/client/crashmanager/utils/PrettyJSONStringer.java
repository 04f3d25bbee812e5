package com.yahoo.mobile.client.crashmanager.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes JSON indented by two spaces, one member per line.
 */
public final class PrettyJSONStringer {
    private PrettyJSONStringer() {
    }

    public static String prettyString(JSONObject object) throws JSONException {
        return object.toString(2);
    }
}

/*
 * Parses a server error body into its error code string, returning null instead of throwing.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorResponse {
    private String error;

    /**
     * Returns null for null or empty input, malformed JSON, or a body without an "error" key,
     * since getString throws for a missing key. Parse failures are logged.
     */
    static ErrorResponse parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(response);
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.error = json.getString("error");
            json.optString("error_description");
            return errorResponse;
        } catch (JSONException e) {
            GlobalUtils.Log.error("ErrorResponse", "Parsing error response failed");
            return null;
        }
    }

    String getError() {
        return error;
    }
}

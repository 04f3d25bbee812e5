/*
 * Parses a session status JSON body into an action and an optional path. The body must have a
 * "response" object holding a string "action". When "responseData" is present, it must hold a
 * string "path". A null body yields null, and a missing required field throws JSONException. path
 * stays null when responseData is absent.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a response for session status json
 *
 */

class SessionStatusResponse {
    private String action;
    private String path;

    static SessionStatusResponse parse(String responseBody) throws JSONException {
        if (responseBody == null) return null;
        JSONObject response = new JSONObject(responseBody).getJSONObject("response");
        SessionStatusResponse sessionStatusResponse = new SessionStatusResponse();
        sessionStatusResponse.action = response.getString("action");
        if (response.has("responseData")) {
            JSONObject data = response.getJSONObject("responseData");
            sessionStatusResponse.path = data.getString("path");
        }
        return sessionStatusResponse;
    }

    String getAction() {
        return action;
    }

    String getPath() {
        return path;
    }
}

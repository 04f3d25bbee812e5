/*
 * Turns a JSON error payload into an ErrorResponse. parse reads the required localizedMessage,
 * message and errorId from the top-level "error" object, and fills the nested ResponseBody only
 * when a "response" object is present. A malformed payload or a missing required field makes parse
 * return null instead of a partly filled object.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse {
    public String localizedMessage;
    public String message;
    public String errorId;
    public ResponseBody response;

    public static ErrorResponse parse(String data) {
        ErrorResponse result = new ErrorResponse();

        try {
            JSONObject json = new JSONObject(data);
            JSONObject error = json.getJSONObject("error");
            result.localizedMessage = error.getString("localizedMessage");
            result.message = error.getString("message");
            result.errorId = error.getString("errorId");
            // When there is no "response" object the field stays null, so callers must check it
            // before reading the body's message.
            if (error.has("response")) {
                JSONObject responseObj = error.getJSONObject("response");
                result.response = new ResponseBody();
                result.response.action = responseObj.getString("action");
                result.response.message = responseObj.getString("message");
            }
        } catch (final JSONException jsonEx) {
            jsonEx.getLocalizedMessage();
            result = null;
        }

        return result;
    }

    public static class ResponseBody {
        public String message;
        private String action;
    }
}

package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the server to a yes/no answer of the account key flow. A reply that is not JSON counts
 * as a failure.
 */
class AuthResponse {
    private final String errorMessage;

    private AuthResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    static AuthResponse parse(@Nullable String rawResponse) {
        if (TextUtils.isEmpty(rawResponse)) {
            return new AuthResponse(null);
        }
        try {
            JSONObject json = new JSONObject(rawResponse);
            String error = json.optString("error", null);
            if (TextUtils.isEmpty(error)) {
                JSONObject errorObject = json.optJSONObject("error");
                error = errorObject != null ? errorObject.optString("message", errorObject.toString()) : null;
            }
            return new AuthResponse(error);
        } catch (JSONException e) {
            return new AuthResponse("Invalid response");
        }
    }

    @Nullable
    String getErrorMessage() {
        return errorMessage;
    }
}

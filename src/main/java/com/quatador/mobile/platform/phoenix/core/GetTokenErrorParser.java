/*
 * Turns an internal get-token error code into the error_code and p_e_msg entries that
 * EventLogger's events also carry.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

class GetTokenErrorParser {
    /**
     * Codes -20 through -25 map in order to 1 through 6; e.g. -24 becomes 5 with "Network error".
     * Any other code becomes 7, "General error". The caller's map is updated in place, or a new
     * one is created when it is null.
     */
    static Map<String, Object> putErrorDetails(@Nullable Map<String, Object> customParams, int errorCode) {
        int errorCodeEvent;
        String errorDescription;

        if (-20 == errorCode) {
            errorCodeEvent = 1;
            errorDescription = "Invalid request";
        } else if (-21 == errorCode) {
            errorCodeEvent = 2;
            errorDescription = "Reauthorize user";
        } else if (-22 == errorCode) {
            errorCodeEvent = 3;
            errorDescription = "Unauthorized client";
        } else if (-23 == errorCode) {
            errorCodeEvent = 4;
            errorDescription = "Invalid Scope";
        } else if (-24 == errorCode) {
            errorCodeEvent = 5;
            errorDescription = "Network error";
        } else if (-25 == errorCode) {
            errorCodeEvent = 6;
            errorDescription = "Server error";
        } else {
            errorCodeEvent = 7;
            errorDescription = "General error";
        }

        if (customParams != null) {
            customParams.put("error_code", errorCodeEvent);
            customParams.put("p_e_msg", errorDescription);
            return customParams;
        } else {
            customParams = new HashMap<>();
            customParams.put("error_code", errorCodeEvent);
            customParams.put("p_e_msg", errorDescription);
            return customParams;
        }
    }
}

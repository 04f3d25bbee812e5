/*
 * Holds the fields of a token endpoint's JSON response, copied as strings without validation.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

class GetTokenAPIResponse {
    String accessToken;
    String refreshToken;
    String idToken;
    String cookies;
    String deviceSecret;
    String tcrumb;
    String expiresIn;
    String idTokenHint;

    /**
     * Throws JSONException only for a body that is not a JSON object. Missing keys become empty
     * strings through optString, and a numeric expires_in such as 3600 is kept as the string
     * "3600".
     */
    static GetTokenAPIResponse fromJson(String responseString) throws JSONException {
        GetTokenAPIResponse tokens = new GetTokenAPIResponse();

        JSONObject json = new JSONObject(responseString);
        tokens.accessToken = json.optString("access_token");
        tokens.refreshToken = json.optString("refresh_token");
        tokens.idToken = json.optString("id_token");
        tokens.cookies = json.optString("cookies");
        tokens.deviceSecret = json.optString("device_secret");
        tokens.tcrumb = json.optString("tcrumb");
        tokens.expiresIn = json.optString("expires_in");
        tokens.idTokenHint = json.optString("id_token_hint");

        return tokens;
    }
}

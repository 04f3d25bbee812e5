package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The legal links of the sign-in service: terms of service and privacy policy.
 */
class LegalInfoResponse {
    private final String tosLink;
    private final String privacyLink;

    private LegalInfoResponse(String tosLink, String privacyLink) {
        this.tosLink = tosLink;
        this.privacyLink = privacyLink;
    }

    /**
     * Both links must be present, or the response counts as unparsable.
     */
    @NonNull
    static LegalInfoResponse fromJson(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        return new LegalInfoResponse(json.getString("tos"), json.getString("privacy"));
    }

    String getTosLink() {
        return tosLink;
    }

    String getPrivacyLink() {
        return privacyLink;
    }
}

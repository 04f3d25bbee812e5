/*
 * Parses a send-code trigger reply only to validate it. Malformed JSON or a missing or empty
 * "unlock_status" fails the constructor, and nothing is stored.
 */
package com.yahoo.mobile.client.share.account.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodTriggerSendCodeResponse {

    public GoodTriggerSendCodeResponse(String response) throws MemberShipException, JSONException {
        super();

        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }

        JSONObject jsonResponse = new JSONObject(response);

        // Only checks that the field is present and numeric.
        JSONHelper.getInt(jsonResponse, "unlock_status");
    }
}

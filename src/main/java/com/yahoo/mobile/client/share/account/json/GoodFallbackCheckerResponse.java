/*
 * Parses a fallback-check JSON reply. A non-empty "result" is required, and when it equals
 * "FALLBACK" a non-empty "uri" must also be present, or MemberShipException is thrown.
 */
package com.yahoo.mobile.client.share.account.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodFallbackCheckerResponse {

    private String result;

    public GoodFallbackCheckerResponse(String response) throws MemberShipException, JSONException {
        super();
        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }
        JSONObject jsonResponse = new JSONObject(response);

        result = JSONHelper.getRequiredString(jsonResponse, "result");
        if (result.equals("FALLBACK")) {
            JSONHelper.getValidUri(jsonResponse, "uri");
        }
        
    }

}

/*
 * Reads one feature entry, a name and an enabled flag, from a JSON object.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoFeature {

    public String name;
    public boolean enabled;

    /**
     * A missing or mistyped name or enabled value becomes a MembershipException, which
     * AccountInfoResponse catches so that it can skip that entry.
     */
    public AccountInfoFeature(JSONObject response) throws MembershipException {
        try {
            name = response.getString("name");
            enabled = response.getBoolean("enabled");
        } catch (JSONException ex) {
            throw new MembershipException("invalid account feature json");
        }
    }
}

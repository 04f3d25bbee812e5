/*
 * Holds the title, description, link and auth level of one group item, each read from its JSON
 * object.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoGroupItem {

    public String title;
    public String description;
    public String href;
    public String authLevel;

    /**
     * A null object is rejected with IllegalArgumentException. Note that the description comes
     * from the desc key, not from a key named description.
     */
    public AccountInfoGroupItem(JSONObject response) throws JSONException, MembershipException {
        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }

        title = JSONHelper.optString(response, "title");
        description = JSONHelper.optString(response, "desc");
        href = JSONHelper.optString(response, "href");
        authLevel = JSONHelper.optString(response, "authLevel");
    }
}

package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group of the account info page: shown as a header row with the group's title.
 */
public class AccountInfoGroup extends AccountInfoGroupItem {

    public AccountInfoGroup(JSONObject response) throws JSONException, MembershipException {
        super(response);
    }
}

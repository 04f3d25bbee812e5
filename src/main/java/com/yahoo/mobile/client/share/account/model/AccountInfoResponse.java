/*
 * Parses an account info JSON string into a list of groups and a list of features. Both lists
 * start empty and stay empty when their key is absent.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoResponse {

    public List<AccountInfoGroup> groups;
    public List<AccountInfoFeature> features;
    
    /**
     * A null string throws IllegalArgumentException, and text that is not a JSON object throws
     * JSONException.
     */
    public AccountInfoResponse(String response) throws JSONException, MembershipException {
        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }

        groups = new ArrayList<AccountInfoGroup>();
        features = new ArrayList<AccountInfoFeature>();

        JSONObject accountInfoData = new JSONObject(response);
        if (accountInfoData.has("groups")) {
            JSONArray groupsArray = accountInfoData.getJSONArray("groups");
            if (groupsArray.length() > 0) {
                for (int i = 0; i < groupsArray.length(); i++) {
                    // Each group element is cast to JSONObject, so a non-object element throws
                    // ClassCastException, and any exception from AccountInfoGroup ends the whole
                    // parse.
                    groups.add(new AccountInfoGroup((JSONObject) groupsArray.get(i)));
                }
            }
        }

        if (accountInfoData.has("features") == true) {
            JSONArray featuresArray = accountInfoData.getJSONArray("features");
            if (featuresArray.length() > 0) {
                for (int i = 0; i < featuresArray.length(); i++) {
                    // Unlike a group, a feature that fails validation is dropped and the rest are
                    // still read; for example, two entries where one lacks a name give a list of
                    // one.
                    try {
                        AccountInfoFeature feature = new AccountInfoFeature(featuresArray.getJSONObject(i));
                        features.add(feature);
                    } catch (MembershipException ex) {
                        // Skip invalid features.
                    }
                }
            }
        }
    }
}

/*
 * Builds LinkedAccount objects from a credentials response. It walks results.credentials, reads
 * each entry's nested credential, and maps its type string to the numeric account type, stored
 * with the primary email, linked email and spid. A JSON structure error or a MembershipException
 * throws away every account parsed so far and yields null. Callers therefore get either the full
 * list or null, never a partial list.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedAccountsResponseParser {
    public static List<LinkedAccount> parse(final String primaryEmail, final JSONObject result) {
        List<LinkedAccount> accounts = new ArrayList<LinkedAccount>();

        try {
            JSONObject results = result.getJSONObject("results");
            JSONArray credsArray = results.getJSONArray("credentials");

            for (int i = 0; i < credsArray.length(); i++) {

                JSONObject credential = credsArray.getJSONObject(i).getJSONObject("credential");
                String type = JSONHelper.optString(credential, "type");

                // Entries without a type are skipped before email and spid are read, so a bad spid
                // on such an entry cannot abort the whole parse.
                if (Util.isEmpty(type)) continue;

                String linkedEmail = JSONHelper.optString(credential, "email");
                String spid = JSONHelper.getNonEmptyString(credential, "spid");

                // Type 0 is a mailbox account, type 1 a social account.
                if ("mailbox".equals(type)) {
                    // Only "mailbox" and "social" add an account. Any other type string, for
                    // example "phone", falls through both branches and is dropped without error.
                    accounts.add(new LinkedAccount(primaryEmail, linkedEmail, spid, 0));
                } else if ("social".equals(type)) {
                    accounts.add(new LinkedAccount(primaryEmail, linkedEmail, spid, 1));
                }
            }
        } catch (final JSONException jsonException) {
            new StringBuilder().append("JSON Exception: ").append(jsonException
                    .getLocalizedMessage());
            accounts = null;
        } catch (final MembershipException memEx) {
            new StringBuilder().append("Membership Exception: ").append(memEx
                    .getLocalizedMessage());
            accounts = null;
        }

        return accounts;
    }
}

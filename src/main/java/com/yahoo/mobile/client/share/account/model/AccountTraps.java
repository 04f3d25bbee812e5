/*
 * Wraps a traps response: it keeps the raw JSON object, parses its response.traps array into Trap
 * objects with their handlers, and works out when traps should next be fetched. parse is the only
 * way to build one. toString gives back the raw JSON, so the text can be stored and parsed again
 * later.
 */
package com.yahoo.mobile.client.share.account.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Traps response for a given account.
 */
public class AccountTraps {

    /**
     * Used when the response gives no next check time, so the next check falls 24 hours from now.
     */
    private static final long defaultCheckMillis = TimeUnit.HOURS.toMillis(24);
    /**
     * TrapsResultListener uses this to move the next check one hour ahead after a failed fetch.
     */
    public static final long retryDelayMillis = TimeUnit.HOURS.toMillis(1);

    /**
     * A trap.
     */
    public class Trap {
        private String type;

        public class Handler {
            public String url;
            private ArrayList<String> requiredCredentials;
            private ArrayList<String> cookieScopes;

            /**
             * handlerUrl, requiredCredentials and cookieScopes are all required; a missing key
             * throws JSONException, which aborts the whole AccountTraps parse.
             */
            public Handler(JSONObject json) throws JSONException {
                url = json.getString("handlerUrl");
                JSONArray requiredCredentialsJson = json.getJSONArray("requiredCredentials");
                final int credentialsCount = requiredCredentialsJson.length();
                requiredCredentials = new ArrayList<String>(credentialsCount);
                for (int i = 0; i < credentialsCount; i++) {
                    requiredCredentials.add(requiredCredentialsJson.getString(i));
                }

                JSONArray cookieScopesJson = json.getJSONArray("cookieScopes");
                final int cookieScopesCount = cookieScopesJson.length();
                cookieScopes = new ArrayList<String>(cookieScopesCount);
                for (int i = 0; i < cookieScopesCount; i++) {
                    cookieScopes.add(cookieScopesJson.getString(i));
                }
            }
        }

        public Handler handler;

        public Trap(JSONObject json) throws JSONException {
            type = json.getString("type");
            handler = new Handler(json.getJSONObject("handler"));
        }
    }

    private JSONObject json;

    public List<Trap> traps;

    /** Next date when we should fetch traps again. */
    public Date nextCheckTime;

    public static AccountTraps parse(String json) throws JSONException {
        final JSONObject object = new JSONObject(json);
        return new AccountTraps(object);
    }

    @Override
    public String toString() {
        return this.json.toString();
    }

    /**
     * A convenience wrapper to some part of the JSON data.
     */
    private AccountTraps(JSONObject json) throws JSONException {
        this.json = json;
        parseFields();
    }

    private void parseFields() throws JSONException {
        // Both response and its traps array are required, and if either is missing, parse throws.
        final JSONObject responseJson = json.getJSONObject("response");
        final JSONArray trapsJson = responseJson.getJSONArray("traps");

        final int count = trapsJson.length();
        traps = new ArrayList<Trap>(count);
        for (int i = 0; i < count; i++) {
            final JSONObject trapJson = trapsJson.getJSONObject(i);
            traps.add(new Trap(trapJson));
        }

        /**
         * Some responses don't include the next check timestamp.
         * To be robust, set the next check time if not explicitly given.
         */
        long checkTimestamp = 0;
        try {
            // The timestamp is in seconds; an absent or non-numeric value leaves it at 0.
            checkTimestamp = responseJson.getInt("nextCheckTimestamp");
        } catch (JSONException e) {
            // Ignore, timestamp will be set to 0.
        }

        // Zero means now plus 24 hours; otherwise seconds become milliseconds, so 1000 becomes
        // 1000000. checkTimestamp is a long, so the product does not overflow an int.
        final long nextCheckMillis = (checkTimestamp == 0) ?
                System.currentTimeMillis() + defaultCheckMillis :
                checkTimestamp * 1000;

        nextCheckTime = new Date(nextCheckMillis);
    }
}

/*
 * Parses the JSON reply of the credentials endpoint into public string fields. Fields are filled
 * only for result codes 0, 1260 and 1261; for any other code only result is set. Each cookie value
 * is stored with its name prefix, ready to send as a cookie pair, and the whole cookies object is
 * also kept in rawCookies.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response data from /credentials endpoint.
 */
public class CredentialsResponse {

    public int result;
    public String aoCookie;
    public String alias;
    public String bCookie;
    public String fCookie;
    public String fsCookie;
    public String yCookie;
    public String tCookie;
    public String sslCookie;
    public String tcookieExpiry;
    public String progregUri;
    public String tumblrMigrationUri;
    public String crumb;
    public String tcrumb;
    public String scrumb;

    // The TOTP seed that signs the account's login (the request asks for "totpSeed").
    public String totpSeed;
    public String token;
    public String login;

    // Only used if raw cookies are to be used.
    public String rawCookies;

    /**
     * Parses the JSON response to populate this object fields.
     */
    public CredentialsResponse(String response) throws JSONException, IllegalArgumentException,
            MembershipException {
        // Null input throws IllegalArgumentException, and non-JSON text throws JSONException.
        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }
        JSONObject json = new JSONObject(response);

        result = JSONHelper.getInt(json, "result");

        // Any other code leaves alias, token, the cookies, the crumbs and the rest null.
        if (result == 0 || result == 1260 || result == 1261) {

            alias = JSONHelper.optString(json, "alias");
            login = JSONHelper.optString(json, "login");
            token = JSONHelper.optString(json, "token");

            JSONObject cookies = null;
            // A missing or non-object cookies value leaves every cookie field and rawCookies null.
            try {
                cookies = json.getJSONObject("cookies");
            } catch (JSONException e) {
                // No cookies in the response.
            }

            if (cookies != null) {
                rawCookies = cookies.toString();

                bCookie = JSONHelper.optString(cookies, "B");
                if (!Util.isEmpty(bCookie)) {
                    // Only non-empty values get the prefix, so an absent value is never turned
                    // into a bare B=; a B value of abc gives B=abc.
                    bCookie = "B=" + bCookie;
                }

                fCookie = JSONHelper.optString(cookies, "F");
                if (!Util.isEmpty(fCookie)) {
                    fCookie = "F=" + fCookie;
                }

                fsCookie = JSONHelper.optString(cookies, "FS");
                if (!Util.isEmpty(fsCookie)) {
                    fsCookie = "FS=" + fsCookie;
                }

                yCookie = JSONHelper.optString(cookies, "Y");
                if (!Util.isEmpty(yCookie)) {
                    yCookie = "Y=" + yCookie;
                }

                tCookie = JSONHelper.optString(cookies, "T");
                if (!Util.isEmpty(tCookie)) {
                    tCookie = "T=" + tCookie;
                }

                sslCookie = JSONHelper.optString(cookies, "SSL");
                if (!Util.isEmpty(sslCookie)) {
                    sslCookie = "SSL=" + sslCookie;
                }

                aoCookie = JSONHelper.optString(cookies, "AO");
                if (!Util.isEmpty(aoCookie)) {
                    aoCookie = "AO=" + aoCookie;
                }

                // Once cookies are present, tcookieexp is required and given in seconds; 3600
                // becomes the string 3600000 in milliseconds. If the key is missing, JSONException
                // is thrown.
                tcookieExpiry = Long.toString(json.getLong("tcookieexp") * 1000);
            }
            // The crumbs, totpSeed and the URIs are read whether or not cookies were present.
            crumb = JSONHelper.optString(json, "crumb");
            tcrumb = JSONHelper.optString(json, "tcrumb");
            scrumb = JSONHelper.optString(json, "scrumb");
            totpSeed = JSONHelper.optString(json, "totpSeed");
            progregUri = JSONHelper.optString(json, "progregUri");
            tumblrMigrationUri = JSONHelper.optString(json, "tumblrMigrationUri");
        }
    }
}

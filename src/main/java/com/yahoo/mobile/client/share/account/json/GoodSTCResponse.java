/*
 * Parses a session-token JSON reply into prefixed cookie strings and related values, keyed on its
 * integer "result" code. Codes 0 and 1260 require a "cookies" object whose every entry passes
 * AccountUtils.isYahooDomainCookie. They then store each cookie as "NAME=value", along with the
 * expiry, the crumbs and an optional progreg URI. Code 100 stores the "auth_uris" links in a
 * GoodGeneralError, and any other code throws MemberShipException. Results are read only through
 * the getters once the constructor returns.
 */
package com.yahoo.mobile.client.share.account.json;

import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodSTCResponse {

    private int result;
    private String bCookie;
    private String fCookie;
    private String fsCookie;
    private String yCookie;
    private String tCookie;
    private String sslCookie;
    private String tcookieExpiry; // in milliseconds
    private String cookies;
    private String progregUri;
    private String scrumb;
    private String crumb;
    private String aoCookie;
    private  GoodGeneralError generalError;

    public GoodSTCResponse(String response) throws MemberShipException, JSONException {
        super();
        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }
        JSONObject jsonResponse = new JSONObject(response);

        result = JSONHelper.getInt(jsonResponse, "result");

        if (result == 0 || result == 1260) {
            JSONObject cookieObject = jsonResponse.getJSONObject("cookies");
            cookies = cookieObject.toString();
            // Validate every cookie in the response.
            Iterator i = cookieObject.keys();
            // Every entry is validated as "name=value" before any field is set, so one rejected
            // cookie aborts the whole parse with MemberShipException.
            while (i.hasNext()) {
                String name = (String) i.next();
                String cookie = name + "=" + cookieObject.getString(name);
                if (!AccountUtils.isYahooDomainCookie(cookie)) {
                    throw new MemberShipException();
                }
            }
            cookies = cookieObject.toString();
            // B, Y, T and AO are required and always stored with their prefix, so a B value of
            // "abc" becomes "B=abc".
            bCookie = JSONHelper.getNonEmptyString(cookieObject, "B");
            bCookie = "B=" + bCookie;
            // F and FS are optional. When absent, optString gives "" and the field stays "" with
            // no prefix.
            fCookie = JSONHelper.optString(cookieObject, "F");
            if (!Util.isNullOrEmpty(fCookie)) {
                fCookie = "F=" + fCookie;
            }
            fsCookie = JSONHelper.optString(cookieObject, "FS");
            if (!Util.isNullOrEmpty(fsCookie)) {
                fsCookie = "FS=" + fsCookie;
            }
            yCookie = JSONHelper.getNonEmptyString(cookieObject, "Y");
            yCookie = "Y=" + yCookie;
            tCookie = JSONHelper.getNonEmptyString(cookieObject, "T");
            tCookie = "T=" + tCookie;
            // SSL is optional but prefixed regardless, so a missing entry becomes "SSL=" rather
            // than empty.
            sslCookie = JSONHelper.optString(cookieObject, "SSL");
            sslCookie = "SSL=" + sslCookie;
            aoCookie = JSONHelper.getNonEmptyString(cookieObject, "AO");
            aoCookie = "AO=" + aoCookie;
            // "tcookieexp" is required and multiplied by 1000 to give milliseconds as a string, so
            // 3600 becomes "3600000".
            tcookieExpiry = Long.toString(jsonResponse.getLong("tcookieexp") * 1000);

            progregUri = JSONHelper.optString(jsonResponse, "progreg_uri");
            // Missing or empty becomes null, so callers test getProgregUri only against null.
            if (Util.isNullOrEmpty(progregUri)) {
                progregUri = null;
            }
            // crumb and scrumb are optional and default to "" when absent.
            crumb = JSONHelper.optString(jsonResponse, "crumb");
            scrumb = JSONHelper.optString(jsonResponse, "scrumb");
        } else if (result == 100) {
            // A 100 reply leaves every cookie field null, and only result and generalError are
            // set.
            generalError = new GoodGeneralError(jsonResponse);
        } else {
            throw new MemberShipException();
        }
    }

    /**
     * Holds the authentication links of a result-100 reply. If "auth_uris" is absent, every field
     * stays null. If it is present, a missing "sms_uri" or "password_uri" reads as "" instead.
     */
    public static class GoodGeneralError {

        private String smsUri;
        private String passwordUri;
        private JSONObject authUris;

        public GoodGeneralError(JSONObject jsonResponse) {
            authUris = jsonResponse.optJSONObject("auth_uris");
            if (authUris != null) {
                smsUri = JSONHelper.optString(authUris, "sms_uri");
                passwordUri = JSONHelper.optString(authUris, "password_uri");
                final String defaultUri = JSONHelper.optString(authUris, "default_uri");
            }
        }
        /**
         * @return the smsUri
         */
        public final String getSmsUri() {
            return smsUri;
        }

        /**
         * @return the passwordUri
         */
        public final String getPasswordUri() {
            return passwordUri;
        }

        /**
         * @return the auth_uris
         */
        public final JSONObject getAuthUris() {
            // Returns the object held from the parsed reply itself, so changes made through it are
            // seen here too.
            return authUris;
        }
    }

    /**
     * @return the result
     */
    public final int getResult() {
        return result;
    }

    /**
     * @return the bCookie
     */
    public final String getBCookie() {
        return bCookie;
    }

    /**
     * @return the fCookie
     */
    public final String getFCookie() {
        return fCookie;
    }

    /**
     * @return the fsCookie
     */
    public final String getFsCookie() {
        return fsCookie;
    }

    /**
     * @return the tCookie
     */
    public final String getTCookie() {
        return tCookie;
    }

    /**
     * @return the yCookie
     */
    public final String getYCookie() {
        return yCookie;
    }

    /**
     * @return the sslCookie
     */
    public final String getSslCookie() {
        return sslCookie;
    }

    /**
     * @return the tcookieExpiry
     */
    public final String getTcookieExpiry() {
        return tcookieExpiry;
    }

    /**
     * @return the cookies
     */
    public final String getCookies() {
        // The whole cookies object serialized as JSON without prefixes, or null for a result-100
        // reply.
        return cookies;
    }

    /**
     * @return the progregUri
     */
    public final String getProgregUri() {
        return progregUri;
    }

    /**
     * @return the scrumb
     */
    public final String getScrumb() {
        return scrumb;
    }

    /**
     * @return the crumb
     */
    public final String getCrumb() {
        return crumb;
    }

    /**
     * @return the aoCookie
     */
    public final String getAoCookie() {
        return aoCookie;
    }

    /**
     * @return the generalError
     */
    public final GoodGeneralError getGeneralError() {
        return generalError;
    }

}

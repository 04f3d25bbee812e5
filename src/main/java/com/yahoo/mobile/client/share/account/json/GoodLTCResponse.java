/*
 * Parses a login-token JSON reply by branching on its integer "result" code. Code 0 requires
 * "login" and "token", keeps an optional "alias", and passes the whole reply to
 * GoodSuppRegResponse. Code 2000 reads a required "uri". Code 1240 requires "alias" and "login"
 * and walks the "challenges" block through Good2LCResponse. Any other code is accepted with every
 * string field left null. A missing required value throws JSONException and an empty one throws
 * MemberShipException, both out of the constructor.
 */
package com.yahoo.mobile.client.share.account.json;

import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodLTCResponse {

    private int result;
    private String alias;
    private String login;
    private String token;
    private GoodSuppRegResponse suppReg;
    private String uri;

    public GoodLTCResponse(String response) throws MemberShipException, JSONException {
        super();
        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }
        JSONObject jsonResponse = new JSONObject(response);

        // The value is read as a string and parsed. An empty value throws MemberShipException, and
        // a non-numeric one throws the unchecked NumberFormatException.
        result = JSONHelper.getInt(jsonResponse, "result");
        if (result == 0) {
            // optString yields "" rather than null when "alias" is absent, so alias is never null
            // on this path.
            alias = JSONHelper.optString(jsonResponse, "alias");
            login = JSONHelper.getNonEmptyString(jsonResponse, "login");
            token = JSONHelper.getNonEmptyString(jsonResponse, "token");
            suppReg = new GoodSuppRegResponse(jsonResponse);
        }

        if (result == 2000) {
            // Throws when "uri" is missing or empty, but returns null when URLValidator rejects
            // the value, so getUri can be null even for code 2000.
            uri = JSONHelper.getValidUri(jsonResponse, "uri");
        }

        if (result == 1240) {
            alias = JSONHelper.getNonEmptyString(jsonResponse, "alias");
            login = JSONHelper.getNonEmptyString(jsonResponse, "login");
            // Building Good2LCResponse makes this constructor throw JSONException when
            // "challenges" is absent or a challenge entry lacks a required field.
            final GoodLTCResponse.Good2LCResponse twoLC = new Good2LCResponse(jsonResponse);
        }

    }

    /**
     * Checks the optional "suppreg" block of a result-0 reply. When the block is present, "crumb"
     * and "scrumb" must be non-empty and the target names are recorded. If a "cookies" object is
     * present, each entry must pass AccountUtils.isYahooDomainCookie, and SSL, Y and T must be
     * non-empty.
     */
    public static class GoodSuppRegResponse {

        private String crumb;
        private String scrumb;
        private String pwqa2Target;
        private String aeaTarget;
        private String mobileTarget;
        private String suppRegUri;
        private String yCookie;
        private String tCookie;
        private String sslCookie;

        public GoodSuppRegResponse(JSONObject jsonResponse) throws MemberShipException,
                JSONException {
            JSONObject dataObject = jsonResponse.optJSONObject("suppreg");
            if (!Util.isEmpty(dataObject)) {
                crumb = JSONHelper.getNonEmptyString(dataObject, "crumb");
                scrumb = JSONHelper.getNonEmptyString(dataObject, "scrumb");
                JSONArray targetsObject = dataObject.optJSONArray("suppregtargets");
                if (!Util.isEmpty(targetsObject)) {
                    // Each known name sets its own field to that same constant, and empty or
                    // unknown entries are skipped. A repeated name only sets the field again, so
                    // ["AEA", "AEA", "X"] leaves only aeaTarget set.
                    for (int i = 0; i < targetsObject.length(); i++) {
                        String target = targetsObject.optString(i);
                        if (Util.isNullOrEmpty(target)) {
                            continue;
                        }
                        if (target.equals("PWQA2")) {
                            pwqa2Target = "PWQA2";
                        } else if (target.equals("AEA")) {
                            aeaTarget = "AEA";
                        } else if (target.equals("MOBILE")) {
                            mobileTarget = "MOBILE";
                        }
                    }
                }
                // Read from the top-level reply object. A missing key gives "", and any value
                // URLValidator rejects becomes null.
                suppRegUri = JSONHelper.optValidUri(jsonResponse, "suppreguri");
                JSONObject cookieObject = dataObject.optJSONObject("cookies");
                if (!Util.isEmpty(cookieObject)) {
                    // All entries are checked before any cookie field is stored, so one rejected
                    // entry throws MemberShipException with the cookie fields unset.
                    Iterator i = cookieObject.keys();
                    while (i.hasNext()) {
                        String name = (String)i.next();
                        String cookie = name + cookieObject.getString(name);
                        if (!AccountUtils.isYahooDomainCookie(cookie)) {
                            throw new MemberShipException();
                        }
                    }

                    final String subCookies = cookieObject.toString();
                    sslCookie = JSONHelper.getNonEmptyString(cookieObject, "SSL");
                    yCookie = JSONHelper.getNonEmptyString(cookieObject, "Y");
                    tCookie = JSONHelper.getNonEmptyString(cookieObject, "T");
                }
            }
        }
    }

    /**
     * Walks the "challenges" block of a 1240 reply. Attempt counts and the security question use
     * opt lookups and default to 0 or "". Each "aeas" entry must carry "value", "uri" and
     * "remainingSendAttempts". Each "mobiles" entry must carry "value", "sms_uri", "voice_uri" and
     * "remainingSendAttempts". Otherwise JSONException is thrown.
     */
    public static class Good2LCResponse {

        public Good2LCResponse(JSONObject jsonResponse) throws JSONException {
            final List<Aea> aeas = new ArrayList<Aea>();
            final List<Mobile> mobiles = new ArrayList<Mobile>();
            final int resultSubCode = jsonResponse.optInt("result_subcode");
            // Unlike the opt lookups below, getJSONObject throws JSONException when "challenges"
            // is absent.
            final JSONObject challenges = jsonResponse.getJSONObject("challenges");
            if (!Util.isEmpty(challenges)) {
                final int remainingSQuestionAttempts = challenges.optInt("remainingSQuestionAttempts");
                final int remainingAeaAttempts = challenges.optInt("remainingAeaAttempts");
                final int remainingMobileAttempts = challenges.optInt("remainingMobileAttempts");
                JSONObject squestionObject;
                squestionObject = challenges.optJSONObject("squestion");
                if (!Util.isEmpty(squestionObject)) {
                    final String sQuestion = JSONHelper.optString(squestionObject, "value");
                }
                JSONArray aeaObject = challenges.optJSONArray("aeas");
                if (!Util.isEmpty(aeaObject)) {
                    for (int i = 0; i < aeaObject.length(); i++) {
                        final Aea aea = new Aea();
                        // Throws if an element is not an object, so one bad entry fails the whole
                        // reply.
                        final JSONObject object = aeaObject.getJSONObject(i);
                        final String value = object.getString("value");
                        final String uri = object.getString("uri");
                        final int remainingSendAttempts = object.getInt("remainingSendAttempts");
                        aeas.add(aea);
                    }
                }
                JSONArray mobileObject = challenges.optJSONArray("mobiles");
                if (!Util.isEmpty(mobileObject)) {
                    for (int i = 0; i < mobileObject.length(); i++) {
                        final Mobile mobile = new Mobile();
                        final JSONObject object = mobileObject.getJSONObject(i);
                        final String value = object.getString("value");
                        final String smsUri = object.getString("sms_uri");
                        final String voiceUri = object.getString("voice_uri");
                        final int remainingSendAttempts = object.getInt("remainingSendAttempts");
                        mobiles.add(mobile);
                    }
                }
            }
        }

        public static class Aea {

        }

        public static class Mobile {

        }
    }

    /**
     * @return the result
     */
    public final int getResult() {
        return result;
    }

    /**
     * @return the login
     */
    public final String getLogin() {
        return login;
    }

    /**
     * @return the token
     */
    public final String getToken() {
        // Set only when result was 0, and null for every other code.
        return token;
    }

    /**
     * @return the alias
     */
    public final String getAlias() {
        return alias;
    }

    /**
     * @return the uri
     */
    public final String getUri() {
        return uri;
    }

}

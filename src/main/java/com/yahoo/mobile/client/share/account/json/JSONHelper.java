/*
 * Static helpers that wrap org.json lookups with the checks the response parsers share. The get
 * methods throw JSONException for a missing key and MemberShipException for an empty value. The
 * opt methods never throw for a missing key and fall back to "" or null.
 */
package com.yahoo.mobile.client.share.account.json;

import com.yahoo.mobile.client.share.accountmanager.URLValidator;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    private static final String TAG = JSONHelper.class.getSimpleName();

    private static void logException(Exception e) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (StackTraceElement s : stackTrace) {
            new StringBuilder("File:").append(s.getFileName()).append(", Line:").append(s.getLineNumber());
        }
    }

    /**
     * Creates a new object when jobj is null and returns the object that received the pair. A
     * JSONException from put is logged rather than thrown, which leaves the pair absent.
     */
    public static JSONObject put(JSONObject jobj, String key, Object value) {
        if (jobj == null) {
            jobj = new JSONObject();
        }
        try {
            jobj.put(key, value);
        } catch (JSONException e) {
            logException(e);
        }

        return jobj;
    }

    /**
     * Integer.parseInt throws the unchecked NumberFormatException for a non-numeric value.
     */
    public static int getInt(JSONObject obj, String key) throws MemberShipException, JSONException {
        String val = obj.getString(key);
        if (Util.isNullOrEmpty(val)) {
            throw new MemberShipException();
        }
        return Integer.parseInt(val);
    }

    public static String getRequiredString(JSONObject jsonResponse, String key)
            throws MemberShipException,
            JSONException {
        String val = jsonResponse.getString(key);
        if (Util.isNullOrEmpty(val)) {
            throw new MemberShipException();
        }
        return val;
    }

    public static String getNonEmptyString(JSONObject jobj, String key)
            throws MemberShipException,
            JSONException {
        String value = jobj.getString(key);
        if (Util.isNullOrEmpty(value)) {
            throw new MemberShipException();
        }
        return value;
    }

    public static String optString(JSONObject jobj, String key) {
        return jobj.optString(key);
    }

    public static String getValidUri(JSONObject jobj, String key) throws MemberShipException,
            JSONException {
        // A missing or empty value throws, but a present value rejected by URLValidator is
        // returned as null, so callers must still handle null.
        String uri = getNonEmptyString(jobj, key);
        if (!URLValidator.isValid(uri)) {
            uri = null;
        }
        return uri;
    }

    public static String optValidUri(JSONObject jobj, String key) {
        // A missing key yields "", which is handed to URLValidator, and whatever it rejects comes
        // back as null.
        String uri = jobj.optString(key);
        if (!URLValidator.isValid(uri)) {
            uri = null;
        }
        return uri;
    }

}

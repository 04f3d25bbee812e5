/*
 * Small wrappers around org.json. They provide a put that swallows JSONException, getters that
 * turn empty values into MembershipException, a lenient optString, and a check for whether text
 * parses as JSON. The required-value getters throw JSONException when the key is missing and
 * MembershipException when the value is empty by Util.isEmpty.
 */
package com.yahoo.mobile.client.share.account.util;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
    private static final String DEBUG_TAG = JSONHelper.class.getSimpleName();

    /**
     * On JSONException the value is not stored and the same object is still returned, so chained
     * puts carry on without the failed entry.
     */
    public static JSONObject putOrLog(JSONObject obj, String tag, Object value) {
        try {
            obj.put(tag, value);
        } catch (JSONException e) {
            for (StackTraceElement ste : e.getStackTrace()) {
                new StringBuilder()
                        .append("File:").append(ste.getFileName())
                        .append(", Line:").append(ste.getLineNumber());
            }
        }
        return obj;
    }


    public static int getInt(JSONObject json, String key)
            throws MembershipException, JSONException {

        // getString coerces numbers, so a JSON 12 becomes "12" and parses to 12; a text such as
        // "12a" makes parseInt throw NumberFormatException, which is unchecked and not declared.
        String value = json.getString(key);

        if(Util.isEmpty(value)) {
            throw new MembershipException();
        }

        return Integer.parseInt(value);

    }

    public static String getNonEmptyString(JSONObject json, String key)
            throws MembershipException, JSONException {

        String value = json.getString(key);

        if(Util.isEmpty(value)) {
            throw new MembershipException();
        }

        return value;
    }

    public static String optString(JSONObject json, String key) {
        // Returns an empty string, not null, when the key is absent.
        return json.optString(key);
    }

    /**
     Checks whether the string parses as a JSON object or a JSON array.
     @return True if the string is non-empty valid JSON, false otherwise.
     */
    public static boolean isValidJson(String boxedData) {
        boolean isValidJSon = false;
        if(!Util.isEmpty(boxedData)) {
            // Object parsing is tried first and array parsing only on failure: "[1,2]" fails as an
            // object, passes as an array and yields true, while "abc" fails both and yields false.
            try {
                new JSONObject(boxedData);
                isValidJSon = true;
            } catch (JSONException e) {
                try {
                    new JSONArray(boxedData);
                    isValidJSon = true;
                } catch (JSONException f) {
                    return isValidJSon;
                }
            }
        }
        return isValidJSon;
    }

}

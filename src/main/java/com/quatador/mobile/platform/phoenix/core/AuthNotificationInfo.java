/*
 * Holds one parsed auth push. parse reads the top-level alert and the auth_info object: path,
 * yesv3, nov3, alias, guid and statusPath are required; silent, displayType and ack are optional;
 * and expiry_time is read as a UTC timestamp. parseWithSubtitle reads a smaller set of fields plus
 * alert_subtitle. Both store the input string in a static field that toString returns.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class AuthNotificationInfo {

    private String path;
    private String alert;
    private String yesV3;
    private String noV3;
    private String guid;
    private String displayType;
    private Date expiryTime;
    private boolean silent;
    private String alertSubtitle;
    /**
     * Static, so it holds the string from the most recent parse or parseWithSubtitle call, and
     * toString on any instance returns that string.
     */
    private static String rawJson;
    private String ack;
    private String statusPath;

    /**
     * Any missing required field throws JSONException, and no object is returned. alias must be
     * present because getString throws when it is absent, but neither its value nor request_id's
     * is stored.
     */
    public static AuthNotificationInfo parse(String push) throws JSONException {
        rawJson = push;
        AuthNotificationInfo notificationInfo = new AuthNotificationInfo();
        JSONObject payload = new JSONObject(push);
        JSONObject authInfo = payload.getJSONObject("auth_info");
        notificationInfo.path = authInfo.getString("path");
        notificationInfo.alert = payload.getString("alert");
        notificationInfo.yesV3 = authInfo.getString("yesv3");
        notificationInfo.noV3 = authInfo.getString("nov3");
        authInfo.getString("alias");
        notificationInfo.guid = authInfo.getString("guid");
        notificationInfo.statusPath = authInfo.getString("statusPath");
        // optBoolean and optString give false and an empty string for absent keys, so ack is empty
        // rather than null when a push has none.
        notificationInfo.silent = authInfo.optBoolean("silent");
        notificationInfo.displayType = authInfo.optString("displayType");
        authInfo.optString("request_id");
        notificationInfo.ack = authInfo.optString("ack");
        parseExpiry(authInfo, notificationInfo);
        return notificationInfo;
    }

    /**
     * Leaves path, yesV3, silent, displayType and ack unset, so their getters return null or false
     * for objects built here.
     */
    public static AuthNotificationInfo parseWithSubtitle(String push) throws JSONException {
        rawJson = push;
        AuthNotificationInfo notificationInfo = new AuthNotificationInfo();
        JSONObject payload = new JSONObject(push);
        JSONObject authInfo = payload.getJSONObject("auth_info");
        notificationInfo.alert = payload.getString("alert");
        notificationInfo.alertSubtitle = payload.getString("alert_subtitle");
        notificationInfo.noV3 = authInfo.getString("nov3");
        authInfo.getString("alias");
        notificationInfo.guid = authInfo.getString("guid");
        notificationInfo.statusPath = authInfo.getString("statusPath");
        parseExpiry(authInfo, notificationInfo);
        return notificationInfo;
    }

    /**
     * expiry_time is required, since getString throws JSONException when it is absent. A value
     * that does not match the pattern is only logged, and expiryTime stays null. The Z is matched
     * as literal text, and the UTC zone makes the value read as UTC.
     */
    static AuthNotificationInfo parseExpiry(JSONObject authInfo, AuthNotificationInfo notificationInfo) throws JSONException {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            notificationInfo.expiryTime = format.parse(authInfo.getString("expiry_time"));
        } catch (ParseException e) {
            GlobalUtils.Log.error("AuthNotificationInfo", "Parse time error " + e.getLocalizedMessage());
        }
        return notificationInfo;
    }

    public String getAck() {
        return ack;
    }

    public String getAlert() {
        return alert;
    }

    public String getAlertSubtitle() {
        return alertSubtitle;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayType() {
        return displayType;
    }

    public Date getExpiryTime() {
        return expiryTime;
    }

    public String getGuid() {
        return guid;
    }

    public String getNoV3() {
        return noV3;
    }

    public String getStatusPath() {
        return statusPath;
    }

    public String getYesV3() {
        return yesV3;
    }

    public boolean isSilent() {
        return silent;
    }

    @Override
    public String toString() {
        return rawJson;
    }
}

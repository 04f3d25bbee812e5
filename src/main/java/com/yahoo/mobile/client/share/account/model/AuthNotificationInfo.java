/*
 * Parses an auth notification JSON payload into public fields: meta carries yid and topic, data
 * carries alert, and data.auth_info carries the rest.
 */
package com.yahoo.mobile.client.share.account.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auth notification data.
 */
public class AuthNotificationInfo {

    public String yid;
    public String path;
    public boolean silent;
    public String requestId;
    public String alert;
    public String yesResponse;
    public String noResponse;
    public String alias;
    public Date expiry;
    public String ack;
    private String topic;

    /**
     * Raw JSON of the last parsed notification.
     */
    private static String lastJson;

    @Override
    public String toString() {
        // lastJson is static, so this returns the text from the most recent parse call, which need
        // not be the call that built this object.
        return lastJson;
    }

    /**
     * Parse notification data as JSON.
     */
    public static AuthNotificationInfo parse(String json) throws JSONException {
        lastJson = json;

        AuthNotificationInfo info = new AuthNotificationInfo();
        JSONObject jsonNotification = new JSONObject(json);
        info.yid = jsonNotification.getJSONObject("meta").getString("yid");
        info.topic = jsonNotification.getJSONObject("meta").getString("topic");

        JSONObject authInfo = jsonNotification.getJSONObject("data").getJSONObject("auth_info");

        // path, yes, no, alias and expiry_time are required and throw JSONException when missing;
        // silent, request_id and ack are optional and stay false or null.
        info.path = authInfo.getString("path");
        if (authInfo.has("silent")) {
            info.silent = authInfo.getBoolean("silent");
        }

        if (authInfo.has("request_id")) {
            info.requestId = authInfo.getString("request_id");
        }

        info.alert = jsonNotification.getJSONObject("data").getString("alert");
        info.yesResponse = authInfo.getString("yes");
        info.noResponse = authInfo.getString("no");
        info.alias = authInfo.getString("alias");

        // The expiry text is read as UTC in the fixed yyyy-MM-dd'T'HH:mm:ss'Z' form with the US
        // locale; text that does not match leaves expiry null and the parse still succeeds.
        try {
            // Process the date/time
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            info.expiry = sdf.parse(authInfo.getString("expiry_time"));
        } catch (ParseException ex) {
            ex.getLocalizedMessage();
        }

        if (authInfo.has("ack")) {
            info.ack = authInfo.getString("ack");
        }

        return info;
    }
}

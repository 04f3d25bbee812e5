package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Yahoo ID carried by a trap notification.
 */
public class TrapNotificationInfo {

    public String yahooId;

    /**
     * Parses a server response into an {@link TrapNotificationInfo} object.
     */
    public static TrapNotificationInfo parse(final JSONObject json) throws JSONException {
        final TrapNotificationInfo result = new TrapNotificationInfo();

        try {
            result.yahooId = json.getJSONObject("data").getString("yid");

        } catch (final JSONException e) {
            result.yahooId = json.getJSONObject("meta").getString("yid");
        }

        return result;
    }
}

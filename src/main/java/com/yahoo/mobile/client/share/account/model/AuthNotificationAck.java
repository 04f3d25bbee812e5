/*
 * Builds the acknowledgment JSON for an auth notification, including a rolling history of delivery
 * stats. The stats constructor loads the JSON stored in shared preferences under
 * statsKey(notificationId) and appends one stat entry to its stats array. It keeps at most ten
 * entries and counts each trimmed entry in droppedStats.
 */
package com.yahoo.mobile.client.share.account.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthNotificationAck {

    public static class Stats {
        public boolean expired;
        public boolean notif;
        public String network = "";
        public long timestamp;
    }

    public JSONObject json;
    public String notificationId;

    private Context context;

    /**
     * Starts from an empty JSON object and does not read stored stats.
     */
    public AuthNotificationAck(final Context context, final String notificationId) {
        this.context = context;
        this.notificationId = notificationId;
        this.json = new JSONObject();
    }

    public AuthNotificationAck(final Context context, final String notificationId, final Stats stats) {
        this.context = context;

        this.notificationId = notificationId;
        // Stored JSON that is absent or cannot be parsed yields an empty object, so the history
        // starts again.
        this.json = loadStoredJson();

        try {
            JSONArray statsJson;

            if (this.json.has("stats")) {
                statsJson = this.json.getJSONArray("stats");
                // At most 10 stats are kept; the oldest is dropped and counted.
                if (statsJson.length() >= 10) {
                    // With ten entries, indices 1 to 9 are kept and the new stat is appended
                    // below, which leaves ten again; droppedStats goes from, say, 2 to 3.
                    statsJson = trimStats(statsJson);

                    int droppedStats = 0;
                    if (this.json.has("droppedStats")) {
                        droppedStats = this.json.getInt("droppedStats");
                    }

                    this.json.put("droppedStats", droppedStats + 1);
                }
            } else {
                statsJson = new JSONArray();
            }

            final JSONObject statJson = new JSONObject();

            statJson.put("expired", stats.expired);
            statJson.put("notif", stats.notif);
            statJson.put("network", stats.network);
            statJson.put("ts", stats.timestamp);

            statsJson.put(statJson);

            // put stores the array again; this matters after trimming, because trimStats returns a
            // new array and does not change the stored one.
            this.json.put("stats", statsJson);
        } catch (JSONException ex) {
            // If JSON fails, we can't really do much about it.
        }
    }

    public final SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(Util.getPreferencesName(context), Context.MODE_PRIVATE);
    }

    /**
     * Builds the key for one notification's stats; for id abc the key is authNotifStats_abc.
     */
    public static String statsKey(String notificationId) {
        return "authNotifStats_" + notificationId;
    }

    private static JSONArray trimStats(final JSONArray statsJson) throws JSONException {
        final JSONArray newStatsJson = new JSONArray();
        // Expects at least ten elements, and skips index 0.
        for (int i = 0; i < 9; i++) {
            newStatsJson.put(statsJson.get(i + 1)); // skip the first index
        }

        return newStatsJson;
    }

    private JSONObject loadStoredJson() {
        final SharedPreferences prefs = getPreferences();
        final String json = prefs.getString(statsKey(this.notificationId), "");

        if (!Util.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                // Do nothing.
            }
        }

        return new JSONObject();
    }
}

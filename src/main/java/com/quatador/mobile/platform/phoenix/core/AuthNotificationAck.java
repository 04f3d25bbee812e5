/*
 * Keeps a per-account JSON record of auth-notification delivery stats under two preference keys:
 * one built from the account guid in global prefs and one built from the account's yid in package
 * prefs. The constructor looks up the yid and calls appendStats. appendStats loads the stored
 * object, first copying the package copy into global prefs when the two differ, then adds the new
 * entry and caps the list at ten, counting each drop. recordFailure tags the newest entry with an
 * error kind and calls saveStats, which writes both stores; clearStats removes both.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auth Notification Ack helper class.
 * Keeps a bounded list of notification stats in shared preferences.
 */
class AuthNotificationAck {

    private final String TAG = "AuthNotificationAck";
    private Context context;
    private String accountId;
    /**
     * Loaded and updated by appendStats; holds a "stats" array of at most ten entries, oldest
     * first, and an optional "droppedStats" count. It is set before any other method runs, because
     * the constructor always calls appendStats.
     */
    private JSONObject statsJson;
    private String yid;

    AuthNotificationAck(@NonNull Context context, @NonNull String guid, @NonNull AuthNotificationAck.Stats stats) {
        this.context = context;
        this.accountId = guid;
        // The lookup result is cast and used without a null check, so the guid must name an
        // account that AuthManager knows.
        final Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);
        yid = account.getYid();
        appendStats(stats);
    }

    /**
     * The same key form serves both stores: it is called with the guid for global prefs and with
     * the yid for package prefs.
     */
    static String statsKey(@NonNull String accountId) {
        return "authNotifStats_" + accountId;
    }

    /**
     * Writes to the last, newest entry of the loaded array in memory only; recordFailure saves
     * afterwards. A missing "stats" array raises a JSONException that is logged, and nothing
     * changes.
     */
    private void appendError(@NonNull String errorStr) {
        try {
            JSONArray statsArray = statsJson.getJSONArray("stats");
            statsArray.getJSONObject(statsArray.length() - 1).put("error", errorStr);
        } catch (JSONException e) {
            GlobalUtils.Log.error(TAG, "Unable to append error " + e.getLocalizedMessage());
        }
    }

    /**
     * Copies entries 1 through 9 into a new array and drops entry 0, so ten entries become nine;
     * any entries past index 9 are left out too. The caller only passes arrays of ten or more, and
     * a shorter array makes get throw JSONException.
     */
    static JSONArray trimOldest(@NonNull JSONArray oldStatsJsonArray) throws JSONException {
        JSONArray newStatsJsonArray = new JSONArray();
        for (int i = 1; i < 10; i++) {
            newStatsJsonArray.put(oldStatsJsonArray.get(i));
        }

        return newStatsJsonArray;
    }

    /**
     * Reloads from storage on every call, so entries saved by other instances are kept. Example:
     * with ten stored entries and droppedStats 2, the oldest entry is removed, droppedStats
     * becomes 3 and the new entry becomes the tenth. Nothing is written to prefs here.
     */
    void appendStats(@NonNull AuthNotificationAck.Stats stats) {
        statsJson = loadStats();
        try {
            JSONArray statsArray;

            if (statsJson.has("stats")) {
                statsArray = statsJson.getJSONArray("stats");

                // if the array is full, drop the oldest stat
                if (statsArray.length() >= 10) {
                    statsArray = trimOldest(statsArray);

                    // The count starts at zero when the key is absent and grows by one for each
                    // append that hits the cap.
                    int droppedCount = 0;
                    if (statsJson.has("droppedStats")) {
                        droppedCount = statsJson.getInt("droppedStats");
                    }

                    statsJson.put("droppedStats", droppedCount + 1);
                }
            } else {
                statsArray = new JSONArray();
            }

            statsArray.put(stats.toJson());
            // The put is required because both trimOldest and the empty case produce a new array
            // that statsJson does not yet hold.
            statsJson.put("stats", statsArray);
        } catch (JSONException e) {
            GlobalUtils.Log.error(TAG, "Error in appendStats");
        }
    }

    void clearStats() {
        SharedPreferences prefs = Utils.SharedPreferenceUtils.getGlobalPrefs(context);
        prefs.edit().remove(statsKey(accountId)).apply();
        SharedPreferences.Editor editor = Utils.SharedPreferenceUtils.getPackagePrefs(context).edit();
        editor.remove(statsKey(yid)).apply();
    }

    String toJsonString() {
        return statsJson.toString();
    }

    /**
     * Package prefs, keyed by yid, are the source. If they hold no entry, any global entry is
     * removed. If their entry differs from the global one, that string is copied into global
     * prefs. Equal entries, or none in either store, leave everything unchanged.
     */
    void syncStoredStats() {
        SharedPreferences packagePrefs = Utils.SharedPreferenceUtils.getPackagePrefs(context);
        SharedPreferences globalPrefs = Utils.SharedPreferenceUtils.getGlobalPrefs(context);

        if (!packagePrefs.contains(statsKey(yid))) {
            if (!globalPrefs.contains(statsKey(accountId))) {
                return;
            }
            globalPrefs.edit().remove(statsKey(accountId)).apply();
            return;
        }

        String packageStats = packagePrefs.getString(statsKey(yid), "");
        String globalStats = globalPrefs.getString(statsKey(accountId), "");

        if (packageStats.equals(globalStats)) {
            return;
        }

        Utils.SharedPreferenceUtils.putGlobalString(context, statsKey(accountId), packageStats);

    }

    /**
     * Maps the response code to an error kind. For example, 2303 stores "no_connection" on the
     * newest entry and then both stores are written; 2200 gives parse, 2304 gives timeout, and any
     * unlisted code gives network.
     */
    void recordFailure(HttpConnectionException e) {
        String errorKey;

        switch (e.getRespCode()) {
            case 2200:
                errorKey = "parse";
                break;
            case 2300:
            case 2303:
                errorKey = "no_connection";
                break;
            case 2304:
                errorKey = "timeout";
                break;
            default:
                errorKey = "network";
                break;
        }

        appendError(errorKey);
        saveStats();
    }

    void discardStats() {
        clearStats();
    }

    /**
     * syncStoredStats runs first so the global copy matches package prefs. An empty, missing or
     * unparsable value gives a new empty object, and the next save then replaces the earlier
     * stats.
     */
    JSONObject loadStats() {
        syncStoredStats();
        String prevStats = Utils.SharedPreferenceUtils.getGlobalString(context, statsKey(accountId));

        if (!Util.isEmpty(prevStats)) {
            try {
                return new JSONObject(prevStats);
            } catch (JSONException e) {
                GlobalUtils.Log.error(TAG, "Error parsing JSON stats");
            }
        }

        return new JSONObject();
    }

    /**
     * Writes the same string under the guid key and the yid key, so syncStoredStats finds the two
     * equal until one of them changes.
     */
    void saveStats() {
        Utils.SharedPreferenceUtils.putGlobalString(context, statsKey(accountId), toJsonString());
        Utils.SharedPreferenceUtils.putPackageString(context, statsKey(yid), toJsonString());
    }

    /**
     * Builds one stats entry; each setter returns this so the calls can be chained.
     */
    static class Stats {
        private boolean expired;
        private boolean notif;
        private String network = "";
        private int notifPriority;
        private long timestamp;
        /**
         * Set only by setNotifPriority, so a priority of 0 can be told apart from no priority
         * given.
         */
        private boolean priorityPresent = false;

        Stats setExpired(boolean isExpired) {
            expired = isExpired;
            return this;
        }

        Stats setNetwork(String networkState) {
            network = networkState;
            return this;
        }

        Stats setNotif(boolean isNotif) {
            notif = isNotif;
            return this;
        }

        Stats setNotifPriority(int priority) {
            notifPriority = priority;
            priorityPresent = true;
            return this;
        }

        Stats setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * expired, notif, network and ts are always written; notif_priority is added only on API
         * 26 and later, and only when a priority was set.
         */
        JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("expired", expired);
            jsonObject.put("notif", notif);
            jsonObject.put("network", network);
            jsonObject.put("ts", timestamp);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && priorityPresent) {
                jsonObject.put("notif_priority", notifPriority);
            }

            return jsonObject;
        }
    }
}

package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local cache using in-memory and persistent data. Stores unique keys for messages received.
 * Discards all but last 25 messages.
 */
class PushMessageCache {
    /**
     * Not volatile; getInstance is synchronized, so all access goes through that lock.
     */
    private static PushMessageCache instance;

    private static final String TAG = PushMessageCache.class.getName();
    private static final String PUSHSDK_PREFERENCE_NAME = "phoenixsdk_push_message_dedup";
    private static final String PREFERENCE_KEY_PREFIX = "accountsdk_push_message_unique_id_list_";

    private static final int NUM_SET = 2;  // The number of different message set used for dedupe.

    // Index of the set holding message ids.
    private static final int MESSAGE_ID_SET = 0;
    // Index of the set holding notification ids.
    private static final int NOTIFICATION_ID_SET = 1;

    private static final String KEY_MESSAGE_ID = "message_id";
    private static final String KEY_NOTIFICATION_ID = "notification_id";

    static final int NUM_MAX_PUSH_MESSAGE = 25;

    // Sets of unique ids of push messages, one per kind of id.
    private Set<String> uniqueIdSets[];

    private SharedPreferences preferences;

    private PushMessageCache(@NonNull final Context context) {
        this.preferences = context.getSharedPreferences(PUSHSDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        uniqueIdSets = new Set[NUM_SET];
        loadUniqueIds();
    }

    private static JSONArray toJsonArray(@NonNull final Set<String> set) {
        final JSONArray result = new JSONArray();

        for (String message : set) {
            result.put(message);
        }
        return result;
    }

    // Add a unique id to a message set.
    private void addUniqueId(int setIndex, String uniqueId) {
        Set<String> uniqueIds = getUniqueIdSet(setIndex);

        // Re-adding an existing id keeps its original position, so it is not treated as newer for
        // eviction.
        if (uniqueIds.contains(uniqueId)) {
            return;
        }

        // If the uniqueIds has reached max number (set as NUM_MAX_PUSH_MESSAGE),
        // remove the earliest unique id before adding one.
        if (uniqueIds.size() == NUM_MAX_PUSH_MESSAGE) {
            Iterator<String> iterator = uniqueIds.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }

        uniqueIds.add(uniqueId);

        // When changes made on message set, save to preference.
        preferences.edit().putString(getPreferenceKey(setIndex), toJsonArray(uniqueIds).toString()).apply();
    }

    private Set<String> getUniqueIdSet(int setIndex) {
        return uniqueIdSets[setIndex];
    }

    private boolean containsUniqueId(int setIndex, @NonNull final String uniqueId) {
        // An empty id never counts as seen, matching recordPushMessage, which never stores empty
        // ids.
        return !uniqueId.isEmpty() && getUniqueIdSet(setIndex).contains(uniqueId);
    }

    @NonNull
    private static LinkedHashSet<String> toLinkedHashSet(@NonNull final JSONArray jsonArray) {
        final LinkedHashSet<String> result = new LinkedHashSet<>(NUM_MAX_PUSH_MESSAGE);

        for (int i = 0; i < jsonArray.length(); i++) {
            // Stored data longer than the cap is loaded whole; trimming only happens one id per
            // later add when the size equals the cap exactly.
            result.add(jsonArray.optString(i));
        }

        return result;
    }

    private String getPreferenceKey(int setIndex) {
        return PREFERENCE_KEY_PREFIX + setIndex;
    }

    // Load all the unique message ids from preference to memory.
    private void loadUniqueIds() {
        int[] indexes = {MESSAGE_ID_SET, NOTIFICATION_ID_SET};

        for (int index : indexes) {
            if (!preferences.contains(getPreferenceKey(index))) {
                uniqueIdSets[index] = new LinkedHashSet<>(NUM_MAX_PUSH_MESSAGE);

            } else {
                try {
                    final JSONArray jsonArray = new JSONArray(preferences.getString(getPreferenceKey(index), "[]"));
                    uniqueIdSets[index] = toLinkedHashSet(jsonArray);

                } catch (JSONException | ClassCastException e) {
                    GlobalUtils.Log.log(TAG, Log.getStackTraceString(e));

                    uniqueIdSets[index] = new LinkedHashSet<>(NUM_MAX_PUSH_MESSAGE);
                }
            }
        }
    }

    // Returns an singleton instance of this class
    static synchronized PushMessageCache getInstance(@NonNull final Context context) {
        if (instance == null) {
            instance = new PushMessageCache(context);
        }

        return instance;
    }

    // Add the unique id of a push message to the corresponding message set.
    void recordPushMessage(@NonNull final JSONObject message) {
        final JSONObject meta = message.optJSONObject("meta");
        if (meta == null) return;

        final String messageId = meta.optString(KEY_MESSAGE_ID);
        // A message id takes precedence; the notification id is recorded only when the message id
        // is missing or empty.
        if (!messageId.isEmpty()) {
            addUniqueId(MESSAGE_ID_SET, messageId);
        } else {
            final String notificationId = meta.optString(KEY_NOTIFICATION_ID);
            if (!notificationId.isEmpty()) {
                addUniqueId(NOTIFICATION_ID_SET, notificationId);
            }
        }
    }

    // Returns true if the uniqueId of input push message is already in message set.
    // This ensures that this message should not be processed again, to avoid duplicate processing.
    boolean isDuplicateMessage(@NonNull final JSONObject message) {
        if (message != null) {
            final JSONObject meta = message.optJSONObject("meta");

            if (meta != null) {
                // Checks both sets, so a message matching either stored id counts as a duplicate.
                return containsUniqueId(MESSAGE_ID_SET, meta.optString(KEY_MESSAGE_ID)) ||
                        containsUniqueId(NOTIFICATION_ID_SET, meta.optString(KEY_NOTIFICATION_ID));
            }
        }
        return false;
    }
}

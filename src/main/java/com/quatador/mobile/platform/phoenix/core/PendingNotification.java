package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An approval request that was stored on its account while it waited to be shown (see
 * AuthNotificationHandler.showAuthNotification). Its key is the guid of the account it is for.
 */
class PendingNotification {
    private final String rawJson;
    private final String key;

    private PendingNotification(String rawJson, String key) {
        this.rawJson = rawJson;
        this.key = key;
    }

    static PendingNotification parse(@NonNull String pendingNotificationData) throws JSONException {
        JSONObject payload = new JSONObject(pendingNotificationData);
        JSONObject authInfo = payload.optJSONObject("auth_info");
        String key = authInfo != null ? authInfo.optString("guid") : "";
        return new PendingNotification(pendingNotificationData, key);
    }

    String getKey() {
        return key;
    }

    String getRawJson() {
        return rawJson;
    }
}

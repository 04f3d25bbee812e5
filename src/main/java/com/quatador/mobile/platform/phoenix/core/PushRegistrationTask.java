/*
 * doInBackground runs on a worker thread and turns the first PendingNotification into
 * AuthNotificationInfo, or into null when it should not be shown. onPostExecute then runs on the
 * main thread, logs the analytics event with the channel given through setType and passes the info
 * to a new AuthNotificationHandler. clearPending also runs on the worker thread and removes the
 * stored request from the account whose guid is the notification's key. setType must be called
 * before execute, or the event is logged with a null channel.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a stored approval request again: the request is parsed off the main thread; one that has
 * expired is dropped from its account, any other is shown as a fresh request.
 */
class PushRegistrationTask extends AsyncTask<PendingNotification, Void, AuthNotificationInfo> {
    private static final String TAG = "PushRegistrationTask";
    private final Context context;
    private String type;

    PushRegistrationTask(@NonNull Context context) {
        // The application context is kept, so a task that outlives a screen does not hold that
        // screen's activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The channel the request arrived through, such as "push".
     */
    void setType(String type) {
        this.type = type;
    }

    @Override
    protected AuthNotificationInfo doInBackground(PendingNotification... notifications) {
        // Only the first argument is handled. No argument or a null one gives null, which
        // onPostExecute skips.
        if (notifications == null || notifications.length == 0 || notifications[0] == null) {
            return null;
        }
        PendingNotification notification = notifications[0];
        try {
            AuthNotificationInfo info = AuthNotificationInfo.parse(notification.getRawJson());
            if (NotificationUtils.isExpired(info.getExpiryTime())) {
                clearPending(notification.getKey());
                return null;
            }
            return info;
        } catch (JSONException e) {
            GlobalUtils.Log.error(TAG, "Unable to parse pending notification");
            // A stored request that cannot be parsed is cleared as well, so it stays off its
            // account instead of failing again the next time it is read.
            clearPending(notification.getKey());
            return null;
        }
    }

    @Override
    protected void onPostExecute(AuthNotificationInfo info) {
        if (info == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("channel", type);
        AnalyticsLogger.getInstance().logEvent("phnx_account_key_pending_notification_shown", params);
        new AuthNotificationHandler(context).showAuthNotification(info);
    }

    private void clearPending(String guid) {
        // A guid that matches no account gives null, and nothing is cleared.
        Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);
        if (account != null) {
            account.clearPendingNotification();
        }
    }
}

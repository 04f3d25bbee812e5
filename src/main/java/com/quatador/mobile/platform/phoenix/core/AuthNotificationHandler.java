/*
 * Turns auth push payloads into actions. handlePayload reads the "action" field: clearNotification
 * cancels the shown notification and clears the account's pending one, updateUserProfile refreshes
 * the profile, and any other payload is parsed as an auth request. An expired request is only
 * acknowledged. A live request is acknowledged and, unless silent, shown as an activity in the
 * foreground or as a system notification otherwise. Each shown request schedules a
 * ClearNotificationTask on a shared main-looper handler that removes it when it expires.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;

import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

class AuthNotificationHandler {
    private Context context;
    /**
     * Shared by all instances and created lazily on the main looper; runDelayed creates and reads
     * it under the class lock.
     */
    private static Handler clearHandler;

    AuthNotificationHandler(Context context) {
        this.context = context;
    }

    /**
     * Yes and No actions are added only when the device is unlocked, no app lock is due and the
     * payload has both yesv3 and nov3 values; otherwise tapping opens notificationIntent only.
     * Nothing is shown when the guid matches no account.
     */
    private void showNotification(Intent notificationIntent, String accountKey, AuthNotificationInfo notificationInfo) {
        // build the notification, with approve and deny actions when allowed
        NotificationCompat.Builder piBuilder = NotificationIntent.createNotificationBuilder(context, notificationIntent, accountKey, notificationInfo.getAlert());

        if (!UIUtils.isDeviceLocked(context) && !SecurityManager.getInstance().shouldShowAppLock(context)) {
            PendingIntent yesPendingIntent = null;
            PendingIntent noPendingIntent = null;
            // Both intents are created together or not at all, so the check below sees either two
            // intents or none.
            if (!Util.isEmpty(notificationInfo.getYesV3()) && !Util.isEmpty(notificationInfo.getNoV3())) {
                yesPendingIntent = NotificationIntent.createActionIntent(context, "com.yahoo.android.account.auth.yes", notificationInfo);
                noPendingIntent = NotificationIntent.createActionIntent(context, "com.yahoo.android.account.auth.no", notificationInfo);
            }
            if (yesPendingIntent != null && noPendingIntent != null) {
               // No is added before Yes, and this sets the order of the two buttons.
               piBuilder.addAction(R.drawable.phoenix_notification_icon_no, context.getResources().getString(R.string.phoenix_dialog_no), noPendingIntent)
                       .addAction(R.drawable.phoenix_notification_icon_yes, context.getResources().getString(R.string.phoenix_dialog_yes), yesPendingIntent);
            }
        }

        IAccount account = ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(accountKey);
        if (account != null) {
            int notificationId = NotificationUtils.getNotificationId(accountKey);
            NotificationUtils.showNotification(context, notificationId, account.getImageUri(), piBuilder);
        }
    }

    /**
     * Returns null when the payload has no string "action" field; handlePayload then treats the
     * payload as an auth request.
     */
    private String parseAction(JSONObject payload) {
        String action = null;

        try {
            action = payload.getString("action");
        } catch (JSONException e) {
            // do nothing, action will be null
        }

        return action;
    }

    @VisibleForTesting
    void handleAuthNotification(AuthNotificationInfo notificationInfo) {
        // The ack is sent in both branches, and the flag tells the service whether the request had
        // expired.
        boolean isExpired = NotificationUtils.isExpired(notificationInfo.getExpiryTime());

        if (isExpired) { // an expired notification is only acked
            enqueueAck(notificationInfo, true);
            return;
        }
        // Valid notification: ack it and show it unless it is silent
        enqueueAck(notificationInfo, false);

        if (notificationInfo.isSilent()) {
            return;
        }
        showAuthNotification(notificationInfo);
    }

    /**
     * A null payload is ignored. A JSONException while parsing the auth request, such as a missing
     * auth_info or required field, is logged, and nothing is acked or shown.
     */
    void handlePayload(JSONObject payload) {
        if (payload == null) {
            return;
        }
        try {
            String action = parseAction(payload);
            // Calling equals on the literal lets a null action fall through to auth parsing
            // without a null check.
            if ("clearNotification".equals(action)) {
                clearNotification(payload);
                return;
            } else if ("updateUserProfile".equals(action)) {
                fetchUserProfile(payload);
                return;
            }

            // The payload is turned back into a string because AuthNotificationInfo.parse takes a
            // string and keeps it as the raw JSON.
            String push = payload.toString();
            AuthNotificationInfo notificationInfo = AuthNotificationInfo.parse(push);
            handleAuthNotification(notificationInfo);
        } catch (JSONException e) {
            GlobalUtils.Log.error("AuthNotificationHandler", "Exception thrown while parsing Auth notification");
        }
    }

    @VisibleForTesting
    void clearNotification(JSONObject payload) {
        try {
            SilentPushWithGUIDNotificationInfo notificationInfo = SilentPushWithGUIDNotificationInfo.fromJsonObject(payload);
            NotificationUtils.cancelNotification(context,notificationInfo.getGuid());
            Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(notificationInfo.getGuid());
            if (account != null) {
                account.clearPendingNotification();
            }
        } catch (JSONException e) {
            GlobalUtils.Log.error("AuthNotificationHandler", "Exception thrown while parsing clear session notification :" + e.getMessage());
        }
    }

    @VisibleForTesting
    void fetchUserProfile(JSONObject payload) {
        try {
            SilentPushWithGUIDNotificationInfo notificationInfo = SilentPushWithGUIDNotificationInfo.fromJsonObject(payload);
            Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(notificationInfo.getGuid());
            if (account != null && account.hasToken() && account.isActive()) {
                // fetch the profile only when an identity access token is present
                if (!TextUtils.isEmpty(account.getIdentityAccessToken())) {
                    account.fetchUserProfile(context, null);
                }
            }
        } catch (JSONException e) {
            GlobalUtils.Log.error("AuthNotificationHandler", "Exception thrown while parsing fetch user profile :" + e.getMessage());
        }
    }

    @VisibleForTesting
    void runDelayed(Runnable runnable, long delay) {
        Handler handler;
        synchronized (AuthNotificationHandler.class) {
            if (clearHandler == null) {
                clearHandler = new Handler(context.getMainLooper());
            }
            handler = clearHandler;
        }
        Object token = null;
        if (runnable instanceof ClearNotificationTask && ((ClearNotificationTask) runnable).guid != null) {
            token = ((ClearNotificationTask) runnable).guid.intern();
            handler.removeCallbacksAndMessages(token);
        }
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis() + delay);
    }

    @SuppressLint("NewApi")
    @VisibleForTesting
    void enqueueAck(AuthNotificationInfo authNotificationInfo, boolean isExpired) {
        if (!Util.isEmpty(authNotificationInfo.getAck())) {
            Intent service = NotificationIntent.createAckIntent(context, authNotificationInfo.getGuid(), authNotificationInfo.getAck(), isExpired);
            AccountKeyAuthService.enqueueWork(context, service);
        }
    }

    @VisibleForTesting
    void showAuthNotification(AuthNotificationInfo notificationInfo) {
        String accountId = notificationInfo.getGuid();
        Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(accountId);
        // Ignore the notification if account does not exist or is inactive
        if (account == null || !account.isActive()) {
            return;
        }
        account.setPendingNotification(notificationInfo.toString());

        Intent notificationIntent = new Intent(context, AccountKeyNotificationActivity.class);
        notificationIntent.putExtra("userName", account.getUserName());
        notificationIntent.putExtra("channel", "push");
        if (!Util.isEmpty(notificationInfo.getPath())) {
            notificationIntent.putExtra("path", notificationInfo.getPath());
        }

        if (NotificationUtils.isAppInForeground(context)) {
            notificationIntent.putExtra("show_partial_screen", NotificationUtils.isPartialScreen(notificationInfo.getDisplayType()));
            Context activityContext = ((AuthManager) AuthManager.getInstance(context)).getActivityTracker().getActivity();
            startAuthActivity(activityContext, notificationIntent, accountId, notificationInfo);
        } else {
            showNotification(notificationIntent, accountId, notificationInfo);
        }

        // Scheduled on both routes, so the notification and the pending state are cleared when the
        // request expires.
        ClearNotificationTask clearNotificationTask = new ClearNotificationTask(context, accountId);
        runDelayed(clearNotificationTask, NotificationUtils.getTimeUntilExpiry(notificationInfo.getExpiryTime()));
    }

    /**
     * Falls back to the system notification when the activity tracker has no current activity.
     */
    void startAuthActivity(Context activityContext, Intent intent, String accountKey, AuthNotificationInfo notificationInfo) {
        if (activityContext != null) {
            activityContext.startActivity(intent);
        } else {
            // show system notification if there is no current activity
            showNotification(intent, accountKey, notificationInfo);
        }
    }

    /**
     * Runs on the main looper through runDelayed; guid also serves as the handler token that lets
     * a newer task for the same account replace an older one.
     */
    static class ClearNotificationTask implements Runnable {
        private Context context;
        private final String guid;

        ClearNotificationTask(Context context, String guid) {
            this.guid = guid;
            this.context = context;
        }

        @Override
        public void run() {
            NotificationUtils.cancelNotification(context, guid);
            Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);
            if (account != null) {
                account.clearPendingNotification();
            }
        }
    }
}

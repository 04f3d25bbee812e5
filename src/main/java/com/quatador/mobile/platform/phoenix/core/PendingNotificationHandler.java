/*
 * Delivers at most one pending push notification per call, taken from the first active account
 * that has stored notification data. Nothing happens while the account-key notification screen is
 * current. Unparsable data is left stored, data without a key is cleared, and parsed data with a
 * key goes to a new push registration task.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import org.json.JSONException;

import java.util.Collection;

public class PendingNotificationHandler implements ActivityLifecycleDetector.IPendingNotificationHandler {

    /**
     * Builds a fresh task for each notification, with its type set to "push".
     */
    PushRegistrationTask createPushRegistrationTask(Context context) {
        PushRegistrationTask registrationTask = new PushRegistrationTask(context);
        registrationTask.setType("push");
        return registrationTask;
    }

    @VisibleForTesting
    void processPendingNotification(Context context, IAccount account) {
        Account authAccount = (Account) account;
        String pendingNotificationData = authAccount.getPendingNotification();
        if (TextUtils.isEmpty(pendingNotificationData)) return;

        PendingNotification notification;
        try {
            notification = PendingNotification.parse(pendingNotificationData);
        } catch (JSONException e) {
            // Unparsable data stays stored, so this account is picked again on the next call.
            return;
        }

        // Pending data without a key is cleared instead of being processed.
        if (AccountKeyUtils.isEmpty(notification.getKey())) {
            authAccount.clearPendingNotification();
            return;
        }

        PushRegistrationTask registrationTask = createPushRegistrationTask(context);
        registrationTask.execute(notification);
    }

    @Override
    public void showPendingNotification(@NonNull Context context) {
        // The auth manager must be an AuthManager instance because it is cast to reach the
        // activity tracker.
        Activity currentActivity = ((AuthManager) AuthManager.getInstance(context)).getActivityTracker().getActivity();
        if (currentActivity instanceof AccountKeyNotificationActivity) {
            // Skip showing pending notification if the account key notification screen is already current
            return;
        }

        Collection<IAccount> accounts = AuthManager.getInstance(context).getAllAccounts();
        for (IAccount account: accounts) {
            String pendingNotificationData = ((Account)account).getPendingNotification();
            // Inactive accounts and accounts with no stored data are skipped; the break stops
            // after the first account processed.
            if (!account.isActive() || TextUtils.isEmpty(pendingNotificationData)) continue;

            processPendingNotification(context, account);
            break;
        }
    }
}

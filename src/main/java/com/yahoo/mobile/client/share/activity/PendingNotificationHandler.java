/*
 * Shows at most one pending sign-in approval prompt per call, for the first signed-in account
 * whose stored notification parses and has not expired; acting on the prompt starts that account's
 * authorization from the same activity. onAppForeground records the activity and checks at once,
 * while onAppStillActive repeats the check on that activity only while it is still held and not
 * finishing. Notifications that fail to parse or are past their expiry are cleared from their
 * account as they are met, so later checks skip them.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.PendingNotificationPresenter;
import com.yahoo.mobile.client.share.account.model.AuthNotificationInfo;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;

import java.lang.ref.WeakReference;

/**
 * Shows a sign-in approval notification still pending for a signed-in account when the app comes
 * to the foreground (and again while it stays active); acting on it opens the account's
 * authorization screen.
 */
public class PendingNotificationHandler {
    private final AccountManager accountManager;
    /**
     * Held weakly so the handler does not keep a finished activity in memory; null until
     * onAppForeground is first called.
     */
    private WeakReference<Activity> foregroundActivity;

    public PendingNotificationHandler(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public void onAppForeground(Activity activity) {
        foregroundActivity = new WeakReference<Activity>(activity);
        showPending(activity);
    }

    public void onAppStillActive() {
        // Null before the first foreground call, or once the activity has been collected; in both
        // cases nothing is shown.
        Activity activity = foregroundActivity == null ? null : foregroundActivity.get();
        if (activity != null && !activity.isFinishing()) {
            showPending(activity);
        }
    }

    private void showPending(final Activity activity) {
        // Accounts are checked in the manager's order, and the first one with a usable
        // notification wins.
        for (IAccount signedIn : accountManager.getSignedInAccounts()) {
            final AccountManager$Account account = (AccountManager$Account) signedIn;
            String notification = account.getNotification();
            if (Util.isEmpty(notification)) {
                continue;
            }
            AuthNotificationInfo info;
            try {
                info = AuthNotificationInfo.parse(notification);
            } catch (JSONException e) {
                // An unparseable notification is cleared so the next check does not try it again.
                account.clearNotification();
                continue;
            }
            // A missing expiry never counts as expired; an expiry even one millisecond before now
            // clears the notification without showing it.
            if (info.expiry != null && info.expiry.getTime() < System.currentTimeMillis()) {
                account.clearNotification();
                continue;
            }
            String message = info.alert;
            accountManager.getPendingNotificationPresenter().show(activity, message,
                    new PendingNotificationPresenter.ActionListener() {
                        @Override
                        public void onAction() {
                            account.startAuthorization(activity);
                        }
                    });
            // Only one prompt per call; accounts after this one are not looked at until a later
            // call.
            return;
        }
    }
}

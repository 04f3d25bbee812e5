/*
 * Builds and sends the SDK's account broadcasts. sendInternalBroadcast keeps delivery within the
 * app's own package through a system broadcast, while sendLocalBroadcast keeps it inside the
 * process through LocalBroadcastManager. buildAccountIntent and the nested builders check an
 * account name before it goes into an intent or builder.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.yahoo.mobile.client.share.util.Util;

/**
 * Static helpers for SDK broadcasts and intents
 */
public class AccountBroadcasts {

    private AccountBroadcasts() {
        // Utility class should not be instantiated.
    }

    public static void sendInternalBroadcast(final Context context, final Intent intent) {
        // Setting the package limits delivery to receivers in this app; without it, the intent
        // would reach matching receivers in any app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendLocalBroadcast(final Context context, final Intent intent) {
        // The broadcast never leaves the process, so only receivers registered with
        // LocalBroadcastManager see it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Throws IllegalArgumentException when Util.isEmpty reports action, username or email as
     * empty; linkedAccountType is stored unchecked. The extras use the keys accountName,
     * accountEmail and linkedAccountType.
     */
    public static Intent buildAccountIntent(String action, String username, String email, int linkedAccountType) {
        if (Util.isEmpty(action)) {
            throw new IllegalArgumentException("Action cannot be null");
        } else if (Util.isEmpty(username)) {
            throw new IllegalArgumentException("Username cannot be null");
        } else if (Util.isEmpty(email)) {
            throw new IllegalArgumentException("Email cannot be null");
        }
        Intent intent = new Intent(action);
        intent.putExtra("accountName", username);
        intent.putExtra("accountEmail", email);
        intent.putExtra("linkedAccountType", linkedAccountType);
        return intent;
    }

    public static class SignInBroadcastBuilder {
        String accountName;

        public SignInBroadcastBuilder(String accountName) {
            if (Util.isEmpty(accountName)) {
                throw new IllegalArgumentException("Account name cannot be null");
            }
            this.accountName = accountName;
        }

        public final Intent build() {
            Intent intent = new Intent("com.yahoo.android.account.signed.in");
            intent.putExtra("accountName", accountName);
            // FLAG_ACTIVITY_NEW_TASK is the flag Android requires when an activity is started from
            // a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return intent;
        }
    }

    public static class RefreshCookiesBroadcastBuilder {
        public String accountName;

        public RefreshCookiesBroadcastBuilder(String accountName) {
            if (Util.isEmpty(accountName)) {
                throw new IllegalArgumentException("Account name cannot be null");
            }
            this.accountName = accountName;
        }
    }

    public static class SignOutBroadcastBuilder {
        String accountName;
        int linkedAccountType;

        /**
         * Only the account name is checked; linkedAccountType is kept as given.
         */
        public SignOutBroadcastBuilder(String accountName, int linkedAccountType) {
            if (Util.isEmpty(accountName)) {
                throw new IllegalArgumentException("Account name cannot be null");
            }
            this.accountName = accountName;
            this.linkedAccountType = linkedAccountType;
        }
    }

    public static class TrapsBroadcastBuilder {
        String accountName;

        public TrapsBroadcastBuilder(String accountName) {
            if (Util.isEmpty(accountName)) {
                throw new IllegalArgumentException("Account name cannot be null");
            }
            this.accountName = accountName;
        }
    }

}

package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own account details: its brand and display name, and the user name it saved.
 */
class AccountStore {

    private AccountStore() {}

    /**
     * The brand of this app, shown beside a partner brand; it is the app's name.
     */
    static String getCurrentBrand(final Context context) {
        return AccountUtils.getAppName(context).toString();
    }

    static String getDisplayName(final Context context) {
        return AccountUtils.getAppName(context).toString();
    }

    /**
     * Drops the user name saved in the package preferences (see AccountUtils.getSavedUsername)
     * when it is the given one.
     */
    static void clearCredentials(final Context context, final String username) {
        final SharedPreferences sharedPreferences =
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (username != null && username.equals(sharedPreferences.getString("username", null))) {
            sharedPreferences.edit().remove("username").apply();
        }
    }
}

/*
 * Handles the account-removed broadcast. It acts only when the broadcast's "appid" extra is
 * present and differs from this app's login app id. It then clears the current account id if the
 * removed yid is the selected one, and removes that account from the shared AccountManager.
 */
package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.util.Util;

/**
 * This component is used to receive information when an account is removed
 */
public class AccountRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if ("com.yahoo.android.account.removed".equals(action)) {
            final String appId = intent.getStringExtra("appid");
            final String loginAppId = context.getString(R.string.APP_ID_LOGIN);
            if (appId != null && !appId.equals(loginAppId)) {
                String yid = intent.getStringExtra("yid");
                SharedPreferences prefs = context.getSharedPreferences(
                        Util.getPrefsFilename(context), Context.MODE_PRIVATE);
                // The stored "username" preference holds the current account id, and it defaults
                // to "" when there is none. It is compared with the removed yid to decide whether
                // the current selection must be cleared before the account is dropped.
                String currentAccountId = prefs.getString("username", "");
                if (yid.equals(currentAccountId)) {
                    AccountManager.getInstance(context).setCurrentYid("");
                }
                ((AccountManager) AccountManager.getInstance(context)).removeAccount(yid);
            }
        }
    }
}

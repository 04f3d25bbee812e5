/*
 * Handles cookie broadcasts by reading a command from the result extras. For the "fsc" command, it
 * either stores an incoming value through AuthManager or writes the stored value back into those
 * extras, which are then set as the broadcast result.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Receives cookie broadcasts and either stores an incoming FS cookie or answers with the
 * stored one in the result extras.
 */
public class AccountDataReceiver extends BroadcastReceiver {

    /* package */ void handleAccountCookie(Context context, Bundle data, String cookieVal) {
        // Three cases: a non-empty value differing from the stored one goes to handleFsCookie; an
        // empty value with a stored one present copies the stored value into data under "fsc"; an
        // equal value, or both empty, leaves data unchanged.
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        String currentCookieVal = authManager.getStoredFsCookie();
        if (!TextUtils.isEmpty(cookieVal) && !cookieVal.equals(currentCookieVal)) {
            authManager.handleFsCookie(cookieVal, false);
        } else if (TextUtils.isEmpty(cookieVal) && !TextUtils.isEmpty(currentCookieVal)) {
            data.putString("fsc", currentCookieVal);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing true creates an empty Bundle when none exists, so result is never null here.
        Bundle result = getResultExtras(true);
        String action = intent.getAction();

        if ("com.yahoo.android.account.cookie".equals(action)) {
            String command = result.getString("cn");
            if (TextUtils.isEmpty(command)) return;

            if ("fsc".equals(command)) {
                // FS cookie
                handleAccountCookie(
                        context,
                        result,
                        result.getString("cv"));
            }
        }

        // Publishes result, including any stored value handleAccountCookie put into it; the early
        // return above skips this call.
        setResultExtras(result);
    }

}

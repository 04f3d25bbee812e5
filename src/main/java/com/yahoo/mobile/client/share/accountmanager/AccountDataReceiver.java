package com.yahoo.mobile.client.share.accountmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.util.Util;

public class AccountDataReceiver extends BroadcastReceiver {

    /**
     * Shares the "fc" and "fsc" cookies. An empty value in the request asks for the
     * stored cookie, which is put into the result extras; a non-empty value is stored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = getResultExtras(true);
        if (intent.getAction().equals("com.yahoo.android.account.cookie")) {
            String name = bundle.getString("cn");
            if (Util.isEmpty(name)) {
                return;
            }

            String cookieValue = bundle.getString("cv");

            AccountManager am = (AccountManager) AccountManager.getInstance(context);

            if (name.equals("fc")) {
                String cookieV0 = am.getFCookie();
                if (Util.isEmpty(cookieValue)) {
                    if (!Util.isEmpty(cookieV0)) {
                        bundle.putString("fc", cookieV0);
                    }
                } else {
                    // Store the received value unless it already begins with the stored one
                    if (Util.isEmpty(cookieV0) || !cookieValue.startsWith(cookieV0)) {
                        am.setFcCookie(cookieValue);
                    }
                }
            }

            if (name.equals("fsc")) {
                String fcs = am.getFscCookie();
                if (Util.isEmpty(cookieValue)) {
                    if (!Util.isEmpty(fcs)) {
                        bundle.putString("fsc", fcs);
                    }
                } else {
                    if (Util.isEmpty(fcs) || !cookieValue.startsWith(fcs)) {
                        am.setFscCookie(cookieValue);
                    }
                }
            }
        }
        setResultExtras(bundle);
    }
}

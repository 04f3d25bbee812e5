/*
 * Prepares an intent for AccountWebActivity that shows the terms page. Reason code 1 selects that
 * page, where the privacy builder passes 2, and the current yid from AccountManager is read once,
 * at construction.
 */
package com.yahoo.mobile.client.share.accountmanager.intent;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.activity.AccountWebActivity;

/**
 * Builder to launch an intent to display Terms
 */
public class TermsIntentBuilder {

    private final Intent intent;

    /**
     * Initializes builder
     * @param context Context
     */
    public TermsIntentBuilder(Context context) {
        intent = new Intent(context.getApplicationContext(), AccountWebActivity.class);
        intent.putExtra("account_web_activity_reason", 1);
        intent.putExtra("yid", AccountManager.getInstance(context).getCurrentYid());

    }

}

package com.yahoo.mobile.client.share.accountmanager.intent;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.activity.AccountWebActivity;

/**
 * Builder to launch intents to display Privacy Page
 */
public class PrivacyIntentBuilder {

    private final Intent intent;

    /**
     * Initialized Privacy Intent Builder
     * @param context Context
     */
    public PrivacyIntentBuilder(Context context) {
        intent = new Intent(context.getApplicationContext(), AccountWebActivity.class);
        // TermsIntentBuilder passes 1 for this key to the same activity, and this builder passes
        // 2.
        intent.putExtra("account_web_activity_reason", 2);
        // The current yid is read once, when the builder is created.
        intent.putExtra("yid", AccountManager.getInstance(context).getCurrentYid());

    }
}

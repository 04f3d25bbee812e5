/*
 * Keeps the application context of the given context and prepares an explicit intent for
 * AccountInfoActivity, so the builder holds no reference to a calling activity.
 */
package com.yahoo.mobile.client.share.accountmanager.intent;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.activity.AccountInfoActivity;

/**
 * Builder to launch AccountInfo Screen
 */
public class AccountInfoIntentBuilder {

    private Intent intent;
    private Context context;

    /**
     * Initialize AccountInfoIntentBuilder builder
     *
     * @param context Context
     */
    public AccountInfoIntentBuilder(Context context) {
        this.context = context.getApplicationContext();
        intent = new Intent(this.context, AccountInfoActivity.class);
    }
}

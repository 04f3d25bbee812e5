package com.yahoo.mobile.client.share.accountmanager.intent;

import android.content.Context;
import android.content.Intent;

/**
 * Builder to keep track of all possible parameters when show ManageAccounts screen
 */
public class ManageAccountsIntentBuilder {

    public final Intent intent;
    public final Context context;

    public ManageAccountsIntentBuilder(Context context) {
        this.context = context.getApplicationContext();
        // The intent is created with no component or action.
        intent = new Intent();
    }
}

package com.yahoo.mobile.client.share.account.util;

import android.content.Context;

/**
 * Shared image loader of the account screens; one instance per process, created on first use.
 */
public class AccountImageLoader {
    private static AccountImageLoader instance;

    private final Context context;

    private AccountImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AccountImageLoader(context);
        }
        return instance;
    }
}

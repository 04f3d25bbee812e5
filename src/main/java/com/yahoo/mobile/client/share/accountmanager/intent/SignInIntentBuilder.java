package com.yahoo.mobile.client.share.accountmanager.intent;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.activity.SignInWebActivity;

/**
 * Builds the intent of the web sign-in screen.
 */
public class SignInIntentBuilder {
    public final Intent intent;
    public final Context context;

    public SignInIntentBuilder(Context context) {
        this.context = context.getApplicationContext();
        intent = new Intent(this.context, SignInWebActivity.class);
    }

    /** Pre-fills the sign-in page with the given account. */
    public final SignInIntentBuilder setUsername(String username) {
        intent.putExtra("account_yid", username);
        return this;
    }

    public final SignInIntentBuilder setFromManageAccounts(boolean fromManageAccounts) {
        intent.putExtra("from_manage_accounts", fromManageAccounts);
        return this;
    }

    /** The intent, with the default sign-in URL and method where none was set. */
    public final Intent build() {
        if (!intent.hasExtra("signin_uri")) {
            intent.putExtra("signin_uri", AccountManager.getWebLoginUrl(context));
        }
        if (!intent.hasExtra("signin_method")) {
            intent.putExtra("signin_method", "signin");
        }
        return intent;
    }
}

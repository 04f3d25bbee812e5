/*
 * Web screen for the account authorization page of the account named by userName. onStart closes
 * it when that account is missing, can't change its avatar, or is inactive. getUrl builds an https
 * URL on the login domain from the auth path, an embed flag, the dismiss URL and the account's
 * tcrumb, and returns an empty string when there is no account.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.share.util.Util;

public class AccountKeyActivity extends BaseWebViewActivity {

    protected final static String ACCOUNT_AUTHORIZATION_PATH = "account/module/authorize";
    protected String mAuthPath;

    protected IAccount mIAccount;

    void loadAccount() {
        // When the account exists, its profile is refreshed if stale as soon as the screen is
        // created.
        mIAccount = AuthManager.getInstance(this).getAccount(userName);
        if (mIAccount != null) {
            ((Account) mIAccount).refreshUserProfileIfStale(this);
        }
    }

    @Override
    protected String getUrl() {
        final Account account = (Account) AuthManager.getInstance(this).getAccount(userName);
        if (account != null) {
            // An unset or empty path falls back to the authorization path, and the fallback is
            // stored for later calls.
            if (Util.isEmpty(mAuthPath)) {
                mAuthPath = ACCOUNT_AUTHORIZATION_PATH;
            }
            return new BaseUri(new Uri.Builder()).initBuilder(this).scheme("https")
                    .authority(AuthConfig.buildLoginDomain(this))
                    .appendEncodedPath(mAuthPath)
                    .appendQueryParameter("aembed", "1")
                    .appendQueryParameter("done", getDismissUrl(this))
                    .appendQueryParameter("tcrumb", account.getTcrumb()).build().toString();
        }
        return "";
    }

    @Override
    String getScreenName() {
        return "AccountKeyActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAccount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIAccount = AuthManager.getInstance(this).getAccount(userName);
        if ((mIAccount == null) || !((Account)(mIAccount)).canChangeAvatar() || !mIAccount.isActive()) {
            finish();
        }
    }

}

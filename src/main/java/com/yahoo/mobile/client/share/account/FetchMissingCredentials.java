/*
 * Runnable that goes through every stored account and asks each logged-in account missing its T or
 * Y cookie to refresh its credentials. Signed-out accounts and accounts with both cookies are left
 * alone. A null manager or an empty set does nothing.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.util.Util;

import java.util.Set;

public class FetchMissingCredentials implements Runnable {

    IAccountManager accountManager;

    public FetchMissingCredentials(IAccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public void run() {
        if (accountManager != null) {
            Set<IAccount> accounts = accountManager.getAllAccounts();
            if (!Util.isEmpty(accounts)) {
                for (IAccount a : accounts) {
                    if (a.isLoggedIn() && (Util.isNullOrEmpty(a.getCookieT()) || Util.isNullOrEmpty(a.getCookieY()))) {
                        a.refreshCredentials();
                    }
                }
            }
        }
    }
}

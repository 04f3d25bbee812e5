/*
 * Second step of switching to an account that has a stored credential token. It runs after the
 * logout handler has finished with the previously active account.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountLogoutTaskHandler;

class SwitchAccountLogoutListener extends AccountLogoutTaskHandler.OnTaskCompleteListener {

    SwitchAccountLogoutListener(ManageAccountsActivity activity, String previousAccountId, String accountId) {
        this.activity = activity;
        this.previousAccountId = previousAccountId;
        this.accountId = accountId;
    }

    @Override
    public final void onSignedOut() {
        // sign user out of previous account
        activity.accountManager.signOut(previousAccountId, false);

        // assign new account as active
        activity.loginAccount(accountId);
    }

    private String previousAccountId;
    private String accountId;
    private ManageAccountsActivity activity;
}

/*
 * Completes an account removal once sign out finishes. If the host asked to close when the active
 * account is removed, and this account is the active one, the screen finishes with
 * RESULT_ACTIVE_ACCOUNT_REMOVED. Otherwise the account leaves the pager through removeAccountView.
 * Nothing happens if the activity is already finishing.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountLogoutTaskHandler;

class RemoveAccountLogoutListener extends AccountLogoutTaskHandler.OnTaskCompleteListener {

    RemoveAccountLogoutListener(ManageAccountsActivity activity, String accountId) {
        this.activity = activity;
        this.accountId = accountId;
    }

    @Override
    public final void onSignedOut() {
        if (!activity.isFinishing()) {
            // The active username is read when sign out completes, not when removal was requested.
            if (activity.finishWhenActiveRemoved && accountId.equals(activity.accountManager.getActiveUsername())) {
                // the active account was removed, so tell the host app and exit
                activity.setResult(ManageAccountsActivity.RESULT_ACTIVE_ACCOUNT_REMOVED);
                activity.finish();
            } else {
                activity.removeAccountView(accountId);
            }
        }
    }
    private String accountId;
    private ManageAccountsActivity activity;
}

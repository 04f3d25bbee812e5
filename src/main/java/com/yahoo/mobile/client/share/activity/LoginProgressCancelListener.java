/*
 * Handles cancellation of the login progress dialog. It stops the running login task and reports a
 * non-zero result for the account, so the activity dismisses its dialog and clears the task
 * without finishing.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

class LoginProgressCancelListener implements DialogInterface.OnCancelListener {

    LoginProgressCancelListener(ManageAccountsActivity activity, String accountId) {
        this.activity = activity;
        this.accountId = accountId;
    }

    /**
     * We want the dialog closed if user decided to cancel manually
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.loginTask.cancel();
        ManageAccountsActivity.deliverLoginResult(activity, this.accountId, 102);
    }
    private String accountId;
    private ManageAccountsActivity activity;
}

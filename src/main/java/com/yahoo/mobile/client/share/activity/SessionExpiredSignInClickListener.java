/*
 * Sign-in button of the session-expired dialog. It closes the dialog and opens sign-in pre-filled
 * with the given account id; the result returns through onActivityResult.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Dialog;
import android.view.View;

class SessionExpiredSignInClickListener implements View.OnClickListener {

    SessionExpiredSignInClickListener(ManageAccountsActivity activity, Dialog dialog, String pendingAccountId) {
        this.activity = activity;
        this.dialog = dialog;
        // Captured when the dialog is built, so a later change to pendingAccountId does not affect
        // this button.
        this.accountId = pendingAccountId;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startSignIn(accountId);
    }

    private Dialog dialog;
    private String accountId;
    private ManageAccountsActivity activity;
}

/*
 * Cancel button of the session-expired dialog. It only dismisses the dialog and leaves the screen
 * as the failed login left it.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Dialog;
import android.view.View;

class SessionExpiredCancelClickListener implements View.OnClickListener {

    SessionExpiredCancelClickListener(ManageAccountsActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    private Dialog dialog;
}

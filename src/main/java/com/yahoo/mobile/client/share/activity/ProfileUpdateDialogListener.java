/*
 * Wraps the caller's profile update listener. Both outcomes first dismiss the progress dialog
 * shown by updateProfile, then forward to the caller's listener when one was given. A failure also
 * shows an error alert with the code and message, after the caller has been told.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.IAccountUpdateProfileListener;

class ProfileUpdateDialogListener implements IAccountUpdateProfileListener {

    ProfileUpdateDialogListener(ManageAccountsActivity activity, IAccountUpdateProfileListener profileListener) {
        this.activity = activity;
        this.listener = profileListener;
    }

    @Override
    public final void onProfileUpdated() {
        activity.dismissProgressDialog();
        if (listener != null) {
            listener.onProfileUpdated();
        }
    }

    @Override
    public final void onProfileUpdateFailed(int errorCode, String errorMessage) {
        activity.dismissProgressDialog();
        if (listener != null) {
            listener.onProfileUpdateFailed(errorCode, errorMessage);
        }
        AlertUtils.showErrorAlert(activity, errorCode, errorMessage);
    }
    private IAccountUpdateProfileListener listener;
    private ManageAccountsActivity activity;
}

/*
 * Reports the result of a profile image upload back to the activity. On success the host's avatar
 * change listener receives the same bitmap that was uploaded. On error the host is told the change
 * was cancelled, and the error message is shown in a dialog.
 */
package com.yahoo.mobile.client.share.activity;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.share.accountmanager.IUpdateProfileImageListener;

class AvatarUploadListener implements IUpdateProfileImageListener {

    AvatarUploadListener(ManageAccountsActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void onSuccess(String imageURL) {
        // onDestroy clears this listener, so the check keeps an upload that finishes after
        // destruction from calling back into it.
        if (activity.avatarChangeListener != null) {
            activity.avatarChangeListener.onUpdateAvatarDone(bitmap);
        }
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        if (activity.avatarChangeListener != null) {
            activity.avatarChangeListener.onUpdateAvatarCancelled();
        }

        AlertUtils.showMessageDialog(activity, errorMessage);
    }
    private ManageAccountsActivity activity;
    private Bitmap bitmap;
}

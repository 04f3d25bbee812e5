/*
 * Bridges the avatar editor's callbacks to the activity. A finished bitmap is uploaded to the
 * account the pager is showing, and an AvatarUploadListener reports the upload's outcome. Start,
 * cancel and load-failure events go straight to the activity's avatar change listener.
 */
package com.yahoo.mobile.client.share.activity;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.util.UserAvatarEditor;

class AvatarEditorListener implements UserAvatarEditor.Listener {

    AvatarEditorListener(ManageAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageReady(final Bitmap bitmap) {
        // The account is read when the image is ready, so the upload goes to whichever page is
        // showing at that moment, not the one showing when editing began.
        AccountManager$Account account = (AccountManager$Account)activity.viewPager.getCurrentAccount();
        // upload avatar
        account.uploadProfileImage(bitmap, new AvatarUploadListener(activity, bitmap));
    }

    @Override
    public final void onCanceled() {
        activity.avatarChangeListener.onUpdateAvatarCancelled();
    }

    @Override
    public final void onLoadFailed() {
        // A failed image load is reported to the host exactly like a user cancel.
        activity.avatarChangeListener.onUpdateAvatarCancelled();
    }

    @Override
    public final void onStarted() {
        activity.avatarChangeListener.onUpdateAvatarStarted();
    }
    private ManageAccountsActivity activity;
}

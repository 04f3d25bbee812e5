package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;

/**
 * Told how a change of the account's avatar goes.
 */
public interface IAvatarChangeListener {

    /** The user picked an image and its upload has started. */
    void onUpdateAvatarStarted();

    /**
     * The new avatar was uploaded.
     * @param bitmap the new avatar
     */
    void onUpdateAvatarDone(Bitmap bitmap);

    /** The change was given up or failed. */
    void onUpdateAvatarCancelled();
}

package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;

/**
 * Told when an account image has loaded.
 */
public interface IAccountImageLoaderListener {

    /**
     * @param bitmap the loaded image, or null when it could not be loaded
     */
    void onImageLoaded(Bitmap bitmap);
}

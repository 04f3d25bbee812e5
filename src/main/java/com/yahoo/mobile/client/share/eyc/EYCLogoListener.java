package com.yahoo.mobile.client.share.eyc;

import android.graphics.Bitmap;

/**
 * This callback mechanism is used for {@link EYCClient} in order to manage icon {@link Bitmap} retrieval.</br> A caller must provide an
 * implementation of this callback and provide it as an argument to the appropriate {@link EYCClient} API.
 */
public interface EYCLogoListener {

    /**
     * Is called when the fetching of logo Bitmap is erroneous
     */
    public void onError();

    /**
     * Is called when the fetching of logo Bitmap is successful
     * 
     * @param result : the actual bitmap
     */
    public void onSuccess(Bitmap result);
}

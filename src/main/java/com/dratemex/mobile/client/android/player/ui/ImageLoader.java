package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;

/**
 * Loads the images the player shows, such as the poster, and reports each result to a callback.
 */
public interface ImageLoader {

    /**
     * Starts loading the image at the url.
     *
     * @return the running request, which the caller may cancel
     */
    ImageRequest loadBitmap(String url, Callback callback);

    /**
     * A running load.
     */
    interface ImageRequest {
        void cancel();
    }

    /**
     * Receives the result of a load.
     */
    interface Callback {
        void onLoadingComplete(String url, Bitmap content);

        void onLoadFailed(Exception t);
    }
}

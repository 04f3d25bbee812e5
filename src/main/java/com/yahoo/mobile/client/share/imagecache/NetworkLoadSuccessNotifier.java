/*
 * Runnable that passes a fetched drawable to notifyLoaded with the owner's URI, listener and
 * options, using the status code as the source. It closes the stream it was given once the
 * listener returns or throws.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

class NetworkLoadSuccessNotifier implements Runnable {
    private NetworkLoadCompletionListener owner;
    private Drawable drawable;
    /**
     * Holds the status code passed on as the source, so a positive value also produces a progress
     * callback.
     */
    private int progress;
    private InputStream stream;

    NetworkLoadSuccessNotifier(NetworkLoadCompletionListener onLoadToCache, Drawable drawable, int i, InputStream stream) {
        owner = onLoadToCache;
        this.drawable = drawable;
        this.progress = i;
        this.stream = stream;
    }

    @Override
    public void run() {
        try {
            ImageCacheLoader.notifyLoaded(owner.uri, owner.listener, owner.options, drawable, progress, stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ioe) {
                    // ignored
                }
            }
        }
    }
}

package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Closes the stream after notifying, even when the listener throws.
 */
class ImageCacheLoader$8$1 implements Runnable {
    private ImageCacheLoader$8 owner;
    private Drawable drawable;
    private int progress;
    private InputStream stream;

    ImageCacheLoader$8$1(ImageCacheLoader$8 onLoadToCache, Drawable drawable, int i, InputStream stream) {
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

/*
 * Runnable that decodes an image stream and notifies the listener with a null URI and null
 * options. A decoded bitmap arrives as a BitmapDrawable, and a failure arrives as error 1 for
 * ILoadListener3 listeners. The result is not cached.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import java.io.InputStream;

class StreamDecodeTask implements Runnable {
    private InputStream stream;
    private IImageCacheLoader$ILoadListenerGeneric listener;
    private ImageCacheLoader loader;

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (bitmap != null) {
            // Density 0 is Bitmap.DENSITY_NONE, so the drawable is not scaled for the screen
            // density.
            bitmap.setDensity(0);
            BitmapDrawable drawable = new BitmapDrawable(loader.context.getResources(), bitmap);
            ImageCacheLoader.notifyLoaded(null, listener, null, drawable, 0, null);
        } else {
            if (listener instanceof IImageCacheLoader$ILoadListener3) {
                ((IImageCacheLoader$ILoadListener3) listener).onLoadFailed(null, 1);
            }
        }
    }
}

/*
 * Listener that wakes the worker blocked in CombinedImagePartCallback. A successful load stores
 * the drawable in the shared one-slot array, a failure leaves the slot empty, and either way the
 * latch is counted down.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.concurrent.CountDownLatch;

class CombinedImagePartListener implements IImageCacheLoader$ILoadListener4 {
    private CountDownLatch latch;
    private Drawable[] drawables;

    CombinedImagePartListener(CombinedImagePartCallback onLoadToCache, CountDownLatch latch, Drawable[] drawables) {
        this.latch = latch;
        this.drawables = drawables;
    }

    /**
     * Results are taken only from onLoadedWithOptions; this callback neither fills the slot nor
     * counts down.
     */
    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        // no implementation
    }

    @Override
    public final void onLoadFailed(Uri uri, int errorType) {
        if (Log.logLevel <= 4) {
            new StringBuilder("imageload  failed").append(errorType);
        }
        latch.countDown();
    }

    @Override
    public final void onLoadedWithOptions(Drawable drawable, Uri uri, ImageLoadOptions options) {
        // The drawable is stored before countDown, so the thread returning from await sees it.
        drawables[0] = drawable;
        latch.countDown();
    }
}

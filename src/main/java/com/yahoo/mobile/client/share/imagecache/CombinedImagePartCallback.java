/*
 * Loads one part of a combined image for loadImages and returns it as that part's future result.
 * Non-content URIs go through loadFromDiskOrNetwork, and this worker thread blocks on a latch
 * until CombinedImagePartListener stores the drawable or reports failure. Content URIs are decoded
 * directly and put in the memory cache.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListenerGeneric;
import com.yahoo.mobile.client.share.util.Util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class CombinedImagePartCallback extends ImageCacheLoader$ParamDrawableFutureCallback {
    private ImageLoadOptions options;
    private String[] subUriStrings;
    private ImageCacheLoader loader;

    CombinedImagePartCallback(ImageCacheLoader loader, int i, Uri uir, ImageLoadOptions options, String[] subUriStrings) {
        super(i, uir);
        this.loader = loader;
        this.options = options;
        this.subUriStrings = subUriStrings;
    }

    @Override
    public final Drawable loadDrawable(IImageCacheLoader$ILoadListenerGeneric listener) {
        Drawable drawable = null;
        // An empty URI yields null, which makes the merge abandon the combined image.
        if (!Util.isEmpty(uri)) {
            if (!"content".equals(uri.getScheme())) {
                String memCacheKey = loader.cacheKeyGenerator.generateMemoryCacheKey(uri, options.getModOptions());
                String diskCacheKey = loader.cacheKeyGenerator.generateDiskCacheKey(uri, options);

                // The latch and the one-slot array are shared with the listener: it fills slot 0
                // and counts down, and this thread reads the slot afterwards.
                final CountDownLatch latch = new CountDownLatch(1);
                final Drawable[] drawables = new Drawable[1];

                loader.loadFromDiskOrNetwork(uri, memCacheKey, diskCacheKey,
                        new CombinedImagePartListener(this, latch, drawables), subUriStrings, options);

                try {
                    // Waits at most 30 seconds. On timeout or interrupt the slot may still be
                    // null, and the merge treats that as a failed part.
                    latch.await(30000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignore) {
                    // ignored
                }
                drawable = drawables[0];
            } else {
                Bitmap bitmap = loader.imageLoader.loadFromUri(uri, options);
                if (bitmap != null) {
                    String memCacheKey = loader.cacheKeyGenerator.generateMemoryCacheKey(uri, options.getModOptions());
                    loader.cacheBitmap(memCacheKey, bitmap, options);
                    // notifyLoaded gets a null drawable here, so plain listeners receive no
                    // drawable callback. The bitmap reaches the merge only through the returned
                    // drawable.
                    ImageCacheLoader.notifyLoaded(uri, listener, options, null, 0, null);
                } else {
                    ImageCacheLoader.notifyError(uri, listener, 4);
                }
                // The bitmap is wrapped even when it is null. The merge checks getBitmap() for
                // null and abandons the combine in that case.
                drawable = new BitmapDrawable(loader.context.getResources(), bitmap);
            }
        }
        return drawable;
    }
}

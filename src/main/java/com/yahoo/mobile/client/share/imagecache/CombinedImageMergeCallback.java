/*
 * Future callback that waits for each part download started by loadImages and draws every part as
 * a tile into one bitmap. The result goes through blurBitmap and, when there is more than one
 * part, gets a grid rendered over it. It is then passed to deliverBitmap under the combined memory
 * cache key and the stateful URI, so it is cached and the listener notified, and it is also
 * returned as a drawable. The uris and futures arrays are parallel: slot i of each describes the
 * same part.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.imagecache.DrawableFutureTask$DrawableFutureCallback;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListenerGeneric;
import com.yahoo.mobile.client.share.imagecache.loader.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class CombinedImageMergeCallback implements DrawableFutureTask$DrawableFutureCallback {
    private ImageLoadOptions options;
    private Uri[] uris;
    private Future[] futures;
    /**
     * Dot size for the grid renderer. A negative value makes the merge derive it from the image
     * width.
     */
    private int index;
    private String cacheKey;
    private Uri uri;
    private ImageCacheLoader loader;

    CombinedImageMergeCallback(ImageCacheLoader loader, ImageLoadOptions options, Uri[] uris, Future[] futures, int overlayNumber, String cacheKey, Uri statefulUri) {
        this.loader = loader;
        this.options = options;
        this.uris = uris;
        this.futures = futures;
        this.index = overlayNumber;
        this.cacheKey = cacheKey;
        this.uri = statefulUri;
    }

    @Override
    public final Drawable loadDrawable(IImageCacheLoader$ILoadListenerGeneric listener) {
        BitmapDrawable drawable = null;
        // If the base bitmap cannot be created, nothing is delivered and null is returned.
        Bitmap mergedBitmap = BitmapFactory.orbCreate(null, options.getWidth());
        if (mergedBitmap != null) {
            for (int i = 0; i < uris.length; i++) {
                try {
                    InputStream iStream = null;
                    try {
                        // This call blocks on the D/L of the ith thumb
                        BitmapDrawable subDrawable = (BitmapDrawable) futures[i].get();
                        // A single missing part abandons the whole merge: mergedBitmap becomes
                        // null and the loop stops, so no partial mosaic is tiled further.
                        if (subDrawable == null || subDrawable.getBitmap() == null) {
                            mergedBitmap = null;
                            break;
                        }
                        // Each part is re-encoded as lossless PNG bytes because the tile renderer
                        // reads a stream rather than a bitmap.
                        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
                        subDrawable.getBitmap()
                                .compress(Bitmap.CompressFormat.PNG, 100, oStream);
                        iStream = new ByteArrayInputStream(oStream.toByteArray());
                        // uris.length and i tell the renderer how many tiles there are and which
                        // slot this one fills.
                        BitmapFactory.orbRenderTile(mergedBitmap, uris.length, i, iStream);
                    } finally {
                        // The in-memory input stream is closed even if rendering throws.
                        if (iStream != null) {
                            try {
                                iStream.close();
                            } catch (IOException ex) {
                                // ignored
                            }
                        }
                    }
                } catch (InterruptedException ignore) {
                    // An interrupted wait or a failed part download abandons the merge the same
                    // way as a missing part.
                    mergedBitmap = null;
                    break;
                } catch (ExecutionException ignore) {
                    mergedBitmap = null;
                    break;
                }
            }

            Bitmap croppedBitmap = ImageLoader.blurBitmap(mergedBitmap, options);
            if (croppedBitmap != null && uris.length > 1) {
                // Example: with index -1 and a 500-pixel-wide result, the dot size is 500 / 25 =
                // 20.
                final int dotSize = (index >= 0 ? index : croppedBitmap.getWidth() / 25);
                BitmapFactory.orbRenderGrid(croppedBitmap, uris.length, dotSize);
            }
            // Delivery runs even when croppedBitmap is null. What the listener then receives
            // depends on the item that wrapBitmap returns for it.
            loader.deliverBitmap(cacheKey, croppedBitmap, listener, uri, options, null);
            if (croppedBitmap != null) {
                // This wrapper is separate from the item cached by deliverBitmap and is only the
                // future's result.
                drawable = new BitmapDrawable(loader.context.getResources(), croppedBitmap);
            }
        }

        return drawable;
    }
}

/*
 * Tracks how many holders use each image URI, together with the drawable last registered for it,
 * and frees images nobody uses any more. increaseReference and decreaseReference adjust counts in
 * mUriReferenceCounter. Each drop to zero bumps mNoReferenceCount, and at 30 such drops
 * releaseNoReferenceImages sweeps every entry whose count is zero at that moment, unloading it
 * from the shared image loader and recycling its bitmap. The two maps share their keys. Entries
 * stay in both maps until a sweep or clear removes them.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This class is used to manage the reference count of each URI and the drawable loaded for it.
 * Entries whose count drops to zero are released in batches. Use clear to remove all references.
 */
public class UriImageReferenceManager {
    /**
     * Number of count-to-zero drops since the last batch sweep. releaseImageIfNeed and clear reset
     * it to zero.
     */
    private int mNoReferenceCount = 0;
    private HashMap<Uri, Integer> mUriReferenceCounter = new HashMap<Uri, Integer>();
    private HashMap<Uri, Drawable> mUriReferenceDrawable = new HashMap<Uri, Drawable>();

    private IImageCacheLoader mImageLoader = null;

    public UriImageReferenceManager() {
        mImageLoader = ECAuctionApplication.getImageLoader();

    }

    /**
     * Increase the reference count of Uri.
     */
    public void increaseReference(Uri uri, Drawable drawable) {

        Integer count = mUriReferenceCounter.get(uri);
        // A missing entry, or one already at zero but not yet swept, starts again at 1, so a URI
        // that is used again before the sweep is kept.
        if (count != null && count > 0) {
            mUriReferenceCounter.put(uri, count + 1);

        } else {
            mUriReferenceCounter.put(uri, 1);
        }

        // Replaces any earlier drawable for this URI, so only the latest one is recycled on
        // release.
        mUriReferenceDrawable.put(uri, drawable);
    }

    /**
     * Decrease the reference count of Uri.
     */
    public void decreaseReference(Uri uri) {
        final Integer count = mUriReferenceCounter.get(uri);

        // Unknown URIs and counts already at zero are ignored, so extra decrements never push a
        // count below zero.
        if (count != null && count != 0) {
            mUriReferenceCounter.put(uri, count - 1);

            // count still holds the value before the decrement, so 1 means this call dropped the
            // URI to zero.
            if (count == 1) {
                mNoReferenceCount++;
                releaseImageIfNeed();
            }
        }
    }

    private void releaseImageIfNeed() {
        // Example: after 30 drops to zero, a sweep runs and frees only the URIs still at zero; any
        // that were referenced again meanwhile are skipped.
        if (mNoReferenceCount >= 30) {
            releaseNoReferenceImages();
            mNoReferenceCount = 0;
        }
    }

    public void releaseNoReferenceImages() {
        // remove the zero-reference count entry
        Set<Uri> keys = mUriReferenceCounter.keySet();
        // Iterates over a copy of the keys because releaseEntry removes from the same map during
        // the loop, which would break a live key set iterator.
        List<Uri> uriList = new ArrayList<Uri>(keys);

        for (Uri uri : uriList) {
            if (mUriReferenceCounter.get(uri) == 0) {
                releaseEntry(uri);
            }
        }
    }

    private void releaseEntry(Uri uri) {
        mUriReferenceCounter.remove(uri);
        // Must run before the drawable is removed on the next line, because releaseImageResource
        // looks the drawable up in mUriReferenceDrawable to recycle its bitmap.
        releaseImageResource(uri);
        mUriReferenceDrawable.remove(uri);
    }

    private void releaseImageResource(Uri uri) {


        mImageLoader.unloadImage(uri, null);
        mImageLoader.unloadModifiedImage(uri, (ImageLoadOptions$ImageModOptions) null);

        Drawable drawable = mUriReferenceDrawable.get(uri);
        // Only bitmap-backed drawables can be recycled; a bitmap that is already recycled is left
        // alone.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Clear the whole map.
     */
    public void clear() {
        // release each image resource
        for (final Uri uri : mUriReferenceCounter.keySet()) {
            // Releases every tracked URI whatever its count, unlike the batch sweep, which frees
            // only zero-count entries.
            releaseImageResource(uri);
        }

        mUriReferenceCounter.clear();
        mUriReferenceDrawable.clear();
        mNoReferenceCount = 0;
    }
}

/*
 * Keeps drawables in a support-library LruCache whose budget is in bytes; each entry weighs its
 * intrinsic width times height times four. The budget is either given to the constructor or, when
 * it is zero, derived from the device's memory class and a percentage read from a raw resource.
 * computeCacheSize must run before createCache, because the cache takes its maximum size when it
 * is built.
 */
package com.yahoo.mobile.client.share.imagecache.memcache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.libs.imagecache.R;
import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Holds recently used drawables in memory, keyed by cache key. Entries are
 * evicted once the configured memory size is exceeded.
 */
public class DrawableCache implements IDrawableCache {
    private int cacheSize;
    private LruCache<String, DrawableCache$DrawableCacheItem> memoryCache;
    private int memoryClass;

    public DrawableCache(Context context) {
        computeCacheSize(context);
        createCache();
    }

    public DrawableCache(Context context, int cacheSize) {
        this.cacheSize = cacheSize;
        if (this.cacheSize <= 0) {
            computeCacheSize(context);
        }
        createCache();
    }

    private void computeCacheSize(Context context) {
        // Example: a memory class of 64 MB and a percentage of 0.125 give 1024*1024*64*0.125 =
        // 8,388,608 bytes.
        if (cacheSize == 0) {
            // use the percentage of bytes specified in the resources to compute the
            // actual number of bytes.
            double percentage = ApplicationCore.getDoubleResource(context, R.raw.image_cache_size);

            if (Log.level <= 3) {
                new StringBuilder("image cache percentage factor: ").append(percentage);
            }

            memoryClass = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE))
                    .getMemoryClass();
            cacheSize = (int) (1024 * 1024 * memoryClass * percentage);
        }
    }

    private void createCache() {
        memoryCache = new LruCache<String, DrawableCache$DrawableCacheItem>(cacheSize) {
            // The shift applies after the product, so a 100 by 50 drawable weighs 100*50*4 =
            // 20,000. An item without a drawable weighs 0 and never counts toward the budget.
            @Override
            protected final int sizeOf(String key, DrawableCache$DrawableCacheItem item) {
                // Size of bitmap times 32-bit color depth
                return item.drawable != null ? item.drawable.getIntrinsicHeight() * item.drawable.getIntrinsicWidth() << 2 : 0;
            }
        };
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final void remove(String key) {
        if (Log.level <= 3) {
            new StringBuilder("Removing ").append(key).append(" from drawable cache");
        }
        memoryCache.remove(key);
    }

    @Override
    public final void clear() {
        memoryCache.evictAll();
    }

    @Override
    public final void put(String key, DrawableCache$DrawableCacheItem drawable) {
        // Replaces any entry under the same key and evicts least recently used entries while the
        // total weight exceeds the budget.
        memoryCache.put(key, drawable);
    }

    @Override
    public final void put(String key, Drawable drawable) {
        DrawableCache$DrawableCacheItem item = new DrawableCache$DrawableCacheItem(0, drawable);
        memoryCache.put(key, item);
    }

    @Override
    public final DrawableCache$DrawableCacheItem get(String key) {
        // Returns null when the key is absent or was evicted; a hit marks the entry as most
        // recently used.
        return memoryCache.get(key);
    }

    @Override
    public String toString() {
        return memoryCache.toString();
    }

    @Override
    public final DrawableCache$DrawableCacheItem wrapBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        // Builds the drawable with the context's resources so that it takes the display's density.
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return new DrawableCache$DrawableCacheItem(0, drawable);
    }
}

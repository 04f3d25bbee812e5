package com.yahoo.mobile.client.share.imagecache.memcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface IDrawableCache {

    /**
     * Drops the entry for the key, if any.
     */
    public void remove(String key);

    /**
     * Clears the memory cache.
     */
    public void clear();

    /**
     * Puts a new drawable into the memory cache.
     * 
     * @param key
     * @param drawable
     */
    public void put(String key, DrawableCache$DrawableCacheItem drawable);

    /**
     * Wraps the drawable in a new cache item before storing it.
     */
    public void put(String key, Drawable drawable);

    /**
     * Returns null when nothing is cached under the key.
     */
    public DrawableCache$DrawableCacheItem get(String key);

    /**
     * Converts a bitmap into a drawable cache item, or null if the bitmap is null.
     * 
     * @param bitmap
     */
    public DrawableCache$DrawableCacheItem wrapBitmap(Context context, Bitmap bitmap);
}

package com.yahoo.mobile.client.share.imagecache.memcache;

import android.graphics.drawable.Drawable;

/**
 * A drawable held by the memory cache, with its state: 0 when it is fully loaded, any other value
 * while it is still loading.
 */
public class DrawableCache$DrawableCacheItem {

    public final int state;
    public final Drawable drawable;

    public DrawableCache$DrawableCacheItem(int state, Drawable drawable) {
        this.state = state;
        this.drawable = drawable;
    }
}

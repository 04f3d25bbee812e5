package com.yahoo.mobile.client.share.imagecache.memcache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Told when an image has been loaded; the drawable is null when nothing could be loaded.
 */
public interface IOnImageLoadCompletedListener {

    void onImageLoadCompleted(Uri uri, Drawable drawable);
}

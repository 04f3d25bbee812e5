/*
 * Sets a loaded drawable on its view only while the view still holds the very same Uri object.
 * Equal but distinct Uri instances are ignored, and so are null drawables.
 */
package com.yahoo.mobile.client.share.imagecache.memcache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.logging.Log;

class ImageViewListener implements IOnImageLoadCompletedListener {
    private URIImageView imageView;

    @Override
    public final void onImageLoadCompleted(Uri uri, Drawable drawable) {
        if (imageView.getUri() == uri && drawable != null) {
            if (Log.level <= 2) {
                new StringBuilder("Setting image for ").append(uri);
            }
            imageView.setImageDrawable(drawable);
        }
    }
}

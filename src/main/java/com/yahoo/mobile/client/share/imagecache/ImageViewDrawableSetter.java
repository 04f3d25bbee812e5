/*
 * Listener that shows a loaded drawable in its image view. A null drawable leaves the view's
 * current image unchanged.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageViewDrawableSetter implements IImageCacheLoader$ILoadListener {
    private ImageView imageView;

    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}

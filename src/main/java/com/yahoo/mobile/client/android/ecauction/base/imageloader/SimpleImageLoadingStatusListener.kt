/*
 * Implements every listener callback as a no-op, so subclasses override only the callbacks they
 * need.
 */
package com.yahoo.mobile.client.android.ecauction.base.imageloader

import android.widget.ImageView

open class SimpleImageLoadingStatusListener<T> : IImageLoader.IImageLoadingStatusListener<T> {
    override fun onLoadStarted() {
        /* do nothing */
    }

    override fun onLoadFailed(e: Exception?) {
        /* do nothing */
    }

    override fun onLoadComplete(imageView: ImageView?, resource: T?) {
        /* do nothing */
    }
}

/*
 * Per-ImageView image-load callbacks; implementers must supply onImageLoaded, while the failure
 * and set notifications default to doing nothing.
 */
package com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy

import android.graphics.Bitmap
import android.widget.ImageView

interface IImageLoaderListener {
    fun onImageLoaded(view: ImageView, image: Bitmap?)

    fun onImageFailed(view: ImageView) {}

    fun onImageSet(view: ImageView) {}
}

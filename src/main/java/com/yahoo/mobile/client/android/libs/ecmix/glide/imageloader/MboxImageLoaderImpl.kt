/*
 * Loads images for the Mbox listener interface with Glide, binding decoded bitmaps straight to the
 * given ImageView. loadRoundedImage also crops the image to a circle.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.yahoo.mobile.client.android.mbox.listener.MboxImageLoader

class MboxImageLoaderImpl : MboxImageLoader {
    override fun loadImage(url: String?, imageView: ImageView) {
        // A null URL returns before Glide is called, so the view keeps whatever it showed before.
        if (url == null) return

        Glide.with(imageView)
            .asBitmap()
            .load(url)
            .into(imageView)
    }

    override fun loadRoundedImage(url: String?, imageView: ImageView) {
        if (url == null) return

        Glide.with(imageView)
            .asBitmap()
            .load(url)
            .circleCrop()
            .into(imageView)
    }

}

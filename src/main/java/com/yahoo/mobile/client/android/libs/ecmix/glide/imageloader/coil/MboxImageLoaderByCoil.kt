/*
 * Loads Mbox images into ImageViews with Coil, either as-is or cropped to a circle, by building a
 * request that targets the view directly and enqueuing it on the context's shared loader.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.coil

import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.yahoo.mobile.client.android.mbox.listener.MboxImageLoader

/**
 * Mbox Image loader based on Coil
 */
class MboxImageLoaderByCoil : MboxImageLoader {

    override fun loadImage(url: String?, imageView: ImageView) {
        // A null url returns before any request is made, so the view keeps whatever it showed
        // before.
        if (url == null) {
            return
        }
        val context = imageView.context
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(imageView)
            .build()
        Coil.imageLoader(context).enqueue(request)
    }

    override fun loadRoundedImage(url: String?, imageView: ImageView) {
        if (url == null) {
            return
        }
        val context = imageView.context
        val request = ImageRequest.Builder(context)
            .data(url)
            .transformations(CircleCropTransformation())
            .target(imageView)
            .build()
        Coil.imageLoader(context).enqueue(request)
    }
}

/*
 * Adapts Glide to the MonocleEnvironment image loader interface. loadImage builds a bitmap request
 * for the URL, adds a blur transformation when the Config asks for one, and binds the request to
 * the ImageView through an anonymous target with animation turned off. That target forwards the
 * start, failure and success events to the optional status listener. While the image is loading,
 * or after a failure, the view background shows a themed placeholder resolved from the
 * constructor's attribute id; once the bitmap is shown, the background is set to transparent.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.AttrRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCImageLoader.Config
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCImageLoadingStatusListener

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * An attribute id of 0 disables the placeholder background. Any other value is a theme attribute,
 * resolved against the ImageView's own context each time it is used.
 */
class MNCImageLoaderImpl(
    @param:AttrRes private val placeholderBackgroundAttrResId: Int = 0
) : MonocleEnvironment.IMNCImageLoader {

    /**
     * Returns an empty list unless both blur values are positive. A null config counts as 0 for
     * both values, so radius 25 with sampling 0 adds no blur.
     */
    private fun buildTransformations(config: Config?): List<Transformation<Bitmap>> {
        return mutableListOf<Transformation<Bitmap>>().apply {
            // blur
            val blurRadius = config?.blurRadius ?: 0
            val blurSampling = config?.blurSampling ?: 0
            if (blurRadius > 0 && blurSampling > 0) {
                add(BlurTransformation(blurRadius, blurSampling))
            }
        }
    }

    internal fun changeBackgroundColorIfRequired(imageView: ImageView) {
        if (placeholderBackgroundAttrResId != 0) {
            // runCatching swallows any failure while resolving the attribute or applying the
            // resource, and the background then stays as it was.
            runCatching {
                val context = imageView.context
                imageView.setBackgroundResource(
                    context.getStyledAttrs().getResourceId(
                        placeholderBackgroundAttrResId
                    )
                )
            }
        }
    }

    override fun loadImage(
        url: String?,
        imageView: ImageView,
        config: Config?,
        listener: IMNCImageLoadingStatusListener?
    ) {
        val imageTransformBuilder = Glide.with(imageView.context).asBitmap().load(url)

        val transformations = buildTransformations(config)
        // Without blur, the builder is used as it is, so transform is only ever called with a
        // non-empty list.
        val requestBuilder = if (transformations.isNotEmpty()) {
            imageTransformBuilder.transform(MultiTransformation(transformations))
        } else {
            imageTransformBuilder
        }

        requestBuilder
            .dontAnimate()
            .into(object : BitmapImageViewTarget(imageView) {
                // Each callback calls super first so the base target updates the image, then
                // adjusts the background and notifies the listener.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    changeBackgroundColorIfRequired(imageView)
                    // No failure cause is passed on: the listener always receives null here.
                    listener?.onLoadFailed(null)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    changeBackgroundColorIfRequired(imageView)
                    listener?.onLoadStarted()
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    super.onResourceReady(resource, transition)
                    // Replaces the placeholder background from onLoadStarted so it does not show
                    // behind transparent parts of the bitmap.
                    imageView.setBackgroundResource(android.R.color.transparent)
                    listener?.onLoadComplete(this.view, resource)
                }
            })
    }
}

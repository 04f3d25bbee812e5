/*
 * Loads search images into ImageViews with Coil, optionally blurred, and manages a themed
 * placeholder background around each load. The target's callbacks let Coil update the view and
 * then set the background. It uses the placeholder attribute's resource while loading and after a
 * failure, and transparent once an image arrives. Last, each callback notifies the listener.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.coil

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.core.graphics.drawable.toBitmapOrNull
import coil.Coil
import coil.request.ImageRequest
import coil.target.ImageViewTarget
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.coil.transformation.BlurTransformation
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

/**
 * Search MonocleEnvironment Image loader based on Coil
 */
class SearchImageLoaderByCoil(
    @AttrRes private val placeholderBackgroundAttrResId: Int = 0
) : MonocleEnvironment.IMNCImageLoader {

    /**
     * Blur is enabled only when both radius and sampling are positive, and a null config counts as
     * zero for both. Only the blur path disables hardware bitmaps, so unblurred requests keep
     * Coil's default.
     */
    private fun applyTransform(
        builder: ImageRequest.Builder,
        config: MonocleEnvironment.IMNCImageLoader.Config?
    ): ImageRequest.Builder {
        val blurRadius = config?.blurRadius ?: 0
        val blurSampling = config?.blurSampling ?: 0
        val blurEnabled = blurRadius > 0 && blurSampling > 0
        if (blurEnabled) {
            val transformation = BlurTransformation(blurRadius, blurSampling)
            return builder.allowHardware(false)
                .transformations(transformation)
        }
        return builder
    }

    /**
     * Zero means no placeholder attribute was given, and the background is left untouched.
     * Otherwise the attribute is resolved against the view's context and set as the background.
     * runCatching swallows any exception while resolving or setting it, so the load continues
     * without the placeholder.
     */
    internal fun changeBackgroundColorIfRequired(imageView: ImageView) {
        if (placeholderBackgroundAttrResId != 0) {
            runCatching {
                val attrValue = getStyledAttrs(imageView.context)
                    .getResourceId(placeholderBackgroundAttrResId)
                imageView.setBackgroundResource(attrValue)
            }
        }
    }

    override fun loadImage(
        url: String?,
        imageView: ImageView,
        config: MonocleEnvironment.IMNCImageLoader.Config?,
        listener: MonocleEnvironment.IMNCImageLoadingStatusListener?
    ) {
        val context = imageView.context
        val request = applyTransform(
            ImageRequest.Builder(context).data(url),
            config
        ).target(object : ImageViewTarget(imageView) {
            override fun onSuccess(result: Drawable) {
                super.onSuccess(result)
                // Clears the placeholder background set in onStart so it doesn't show behind the
                // loaded image.
                imageView.setBackgroundResource(android.R.color.transparent)
                val bitmap = result.toBitmapOrNull()
                if (bitmap != null) {
                    listener?.onLoadComplete(imageView, bitmap)
                }
            }

            override fun onStart(placeholder: Drawable?) {
                super.onStart(placeholder)
                changeBackgroundColorIfRequired(imageView)
                listener?.onLoadStarted()
            }

            override fun onError(error: Drawable?) {
                super.onError(error)
                changeBackgroundColorIfRequired(imageView)
                listener?.onLoadFailed(null)
            }
        }).build()
        Coil.imageLoader(context).enqueue(request)
    }
}

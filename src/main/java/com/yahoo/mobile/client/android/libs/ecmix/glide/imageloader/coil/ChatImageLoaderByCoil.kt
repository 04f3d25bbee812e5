/*
 * Loads images into ImageViews with Coil and reports the same start, completion and failure events
 * as the Glide-based loader. Each method builds an ImageRequest with hardware bitmaps disabled and
 * attaches an ImageViewTarget subclass whose callbacks let Coil update the view before notifying
 * the listener. It then enqueues the request on the context's shared Coil image loader. For static
 * images, applyTransform turns the config into blur and rounded-corner transformations before the
 * target is set.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.coil

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmapOrNull
import coil.Coil
import coil.request.ImageRequest
import coil.target.ImageViewTarget
import coil.transform.RoundedCornersTransformation
import coil.transform.Transformation
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.coil.transformation.BlurTransformation
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader

/**
 * TripleDots Image loader based on Coil
 */
class ChatImageLoaderByCoil : TDSImageLoader {

    /**
     * Returns the builder unchanged when the config is null or neither effect is enabled, because
     * a null config counts as zero for every value. Blur is added before rounded corners, so the
     * corners are cut from the blurred image. For example, corner radius 8 with blur radius 10 and
     * sampling 2 yields [blur, rounded corners]. Whenever either flag is true the config was
     * non-null, and the !! on it relies on that.
     */
    private fun applyTransform(
        builder: ImageRequest.Builder,
        config: TDSImageLoader.Config?
    ): ImageRequest.Builder {
        val roundedCornerEnabled = (config?.roundedCornerRadius ?: 0) > 0
        val blurEnabled = (config?.blurRadius ?: 0) > 0 && (config?.blurSampling ?: 0) > 0
        if (blurEnabled || roundedCornerEnabled) {
            val transformations = mutableListOf<Transformation>()
            if (blurEnabled) {
                val blurRadius = config!!.blurRadius
                val blurSampling = config.blurSampling
                transformations.add(
                    BlurTransformation(
                        radius = blurRadius,
                        sampling = blurSampling
                    )
                )
            }

            if (roundedCornerEnabled) {
                // Coil takes a float per corner, and the same integer radius is used for all four.
                val radius = config!!.roundedCornerRadius.toFloat()
                transformations.add(
                    RoundedCornersTransformation(
                        topLeft = radius,
                        topRight = radius,
                        bottomLeft = radius,
                        bottomRight = radius
                    )
                )
            }
            if (transformations.isNotEmpty()) {
                return builder.transformations(transformations)
            }
        }
        return builder
    }

    @SuppressLint("CheckResult")
    override fun loadAnimatedGifImage(
        url: String?,
        imageView: ImageView,
        config: TDSImageLoader.Config?,
        listener: TDSImageLoader.StatusListener?
    ) {
        val context = imageView.context
        // With hardware bitmaps disabled, the drawable Coil delivers holds a software bitmap whose
        // pixels can be read, and that is the bitmap passed to the listener.
        val request = ImageRequest.Builder(context)
            .data(url)
            .allowHardware(false)
            .target(object : ImageViewTarget(imageView) {
                override fun onSuccess(result: Drawable) {
                    super.onSuccess(result)
                    // toBitmapOrNull gives null for drawables it can't convert, such as ones
                    // without an intrinsic size. In that case the view still shows the result, but
                    // the listener gets no completion call.
                    val bitmap = result.toBitmapOrNull()
                    if (bitmap != null) {
                        listener?.onLoadComplete(imageView, bitmap)
                    }
                }

                override fun onStart(placeholder: Drawable?) {
                    super.onStart(placeholder)
                    listener?.onLoadStarted()
                }

                override fun onError(error: Drawable?) {
                    super.onError(error)
                    listener?.onLoadFailed(null)
                }
            }).build()
        // enqueue runs the request asynchronously, and the target callbacks report its outcome.
        Coil.imageLoader(context).enqueue(request)
    }

    @SuppressLint("CheckResult")
    override fun loadImage(
        url: String?,
        imageView: ImageView,
        config: TDSImageLoader.Config?,
        listener: TDSImageLoader.StatusListener?
    ) {
        val context = imageView.context
        // Transformations go onto the builder before the target is attached. Apart from that, the
        // request matches the GIF one.
        val request = applyTransform(
            ImageRequest.Builder(context).data(url).allowHardware(false),
            config
        ).target(object : ImageViewTarget(imageView) {
            override fun onSuccess(result: Drawable) {
                super.onSuccess(result)
                val bitmap = result.toBitmapOrNull()
                if (bitmap != null) {
                    listener?.onLoadComplete(imageView, bitmap)
                }
            }

            override fun onStart(placeholder: Drawable?) {
                super.onStart(placeholder)
                listener?.onLoadStarted()
            }

            override fun onError(error: Drawable?) {
                super.onError(error)
                listener?.onLoadFailed(null)
            }
        }).build()
        Coil.imageLoader(context).enqueue(request)
    }
}

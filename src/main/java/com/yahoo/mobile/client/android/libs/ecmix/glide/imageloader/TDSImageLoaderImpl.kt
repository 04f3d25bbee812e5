/*
 * Loads remote images into ImageViews with Glide, either as static bitmaps or as animated GIFs,
 * and reports start, completion and failure to an optional status listener. Both load methods
 * build a Glide request and add the rounded-corner and blur transformations that
 * createTransformations derives from the config. They then hand the request a target whose
 * callbacks first let Glide update the view and then notify the listener. The listener receives a
 * Bitmap on completion, so the GIF path converts its drawable before reporting.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * TripleDots Image loader based on Glide
 */
class TDSImageLoaderImpl : TDSImageLoader {

    /**
     * Wraps the view in a bitmap target that lets Glide place the placeholder, error drawable or
     * result first (the super calls) and only then tells the listener. Failures are reported with
     * no error detail.
     */
    private fun createImageTarget(
        imageView: ImageView,
        listener: TDSImageLoader.StatusListener?
    ): BitmapImageViewTarget {
        return object : BitmapImageViewTarget(imageView) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                listener?.onLoadFailed(null)
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                listener?.onLoadStarted()
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                super.onResourceReady(resource, transition)
                listener?.onLoadComplete(imageView, resource)
            }
        }
    }

    /**
     * Builds the list in a fixed order, rounded corners then blur, and MultiTransformation applies
     * them in that order. A non-positive radius skips the corner step. Blur needs both radius and
     * sampling above zero, so radius 25 with sampling 0 adds no blur. An empty list means the
     * callers make no transform call.
     */
    private fun createTransformations(config: TDSImageLoader.Config): List<Transformation<Bitmap>> {
        val transformations = mutableListOf<Transformation<Bitmap>>()

        val radius = config.roundedCornerRadius
        if (radius > 0) {
            // The second argument is the margin, kept at zero so corners are rounded at the
            // bitmap's edge.
            transformations.add(RoundedCornersTransformation(radius, 0))
        }
        val blurRadius = config.blurRadius
        val blurSampling = config.blurSampling
        if (blurRadius > 0 && blurSampling > 0) {
            transformations.add(BlurTransformation(blurRadius, blurSampling))
        }
        return transformations
    }

    @SuppressLint("CheckResult")
    override fun loadAnimatedGifImage(
        url: String?,
        imageView: ImageView,
        config: TDSImageLoader.Config?,
        listener: TDSImageLoader.StatusListener?
    ) {
        // apply here is Kotlin's scope function, so transform and into run on the GIF request
        // builder. transform must come before into because into starts the load. The builder's
        // return values are discarded, which is why CheckResult is suppressed.
        Glide.with(imageView)
            .asGif()
            .load(url)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .apply {
                if (config != null) {
                    val transformations = createTransformations(config)
                    if (transformations.isNotEmpty()) {
                        transform(MultiTransformation(transformations))
                    }
                }

                into(object : ImageViewTarget<GifDrawable>(imageView) {
                    override fun setResource(resource: GifDrawable?) {
                        view.setImageDrawable(resource)
                    }

                    override fun onResourceReady(
                        resource: GifDrawable,
                        transition: Transition<in GifDrawable>?
                    ) {
                        super.onResourceReady(resource, transition)
                        // The listener takes a Bitmap, so the GIF is drawn into a bitmap of its
                        // current frame. The as? cast makes the start call do nothing when the
                        // view is showing a different kind of drawable.
                        listener?.onLoadComplete(view, resource.toBitmap())
                        (view.drawable as? GifDrawable)?.start()
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        listener?.onLoadStarted()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        listener?.onLoadFailed(null)
                    }
                })
            }
    }

    @SuppressLint("CheckResult")
    override fun loadImage(
        url: String?,
        imageView: ImageView,
        config: TDSImageLoader.Config?,
        listener: TDSImageLoader.StatusListener?
    ) {
        // Decodes as a plain bitmap with animations disabled, so the result is set without a
        // cross-fade. Transformations must be set before into, as in the GIF path.
        Glide.with(imageView)
            .asBitmap()
            .load(url)
            .dontAnimate()
            .apply {
                if (config != null) {
                    val transformations = createTransformations(config)
                    if (transformations.isNotEmpty()) {
                        transform(MultiTransformation(transformations))
                    }
                }
                into(createImageTarget(imageView, listener))
            }
    }
}

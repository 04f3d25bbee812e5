/*
 * Loads images for an ImageLoader interface with Glide, along two paths. View loads start from
 * Glide.with(imageView), so the request is tied to that view and is cleared with it. They bind
 * through ListenedBitmapTarget or ListenedDrawableTarget, which update the view before calling the
 * listener. Loads without a view use the application context and a CustomTarget that only forwards
 * the result. In every listened path, onLoadStarted fires before the request is issued, and
 * exactly one of onLoadComplete or onLoadFailed follows later. applyConfig is shared by the view
 * loads and turns a UriImageView.Config into one combined transformation.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.MultiTransformation
import com.yahoo.mobile.client.android.ecauction.base.imageloader.AucImageLoader
import com.yahoo.mobile.client.android.ecauction.base.imageloader.IImageLoader
import com.yahoo.mobile.client.android.ecauction.base.imageloader.ImageRequest
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.BlendTransformation
import com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.Blur
import com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.FitXY
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

import java.io.File

/**
 * Glide-backed loader for the auction screens (AucEnvironment.Config.imageLoader). UriImageView.Config
 * maps onto Glide transformations in the order scale type, blur, corners/circle, blend.
 */
class AucImageLoaderImpl : AucImageLoader {

    override fun loadImage(
        uri: String?,
        imageView: ImageView,
        config: UriImageView.Config,
        listener: IImageLoader.IImageLoadingStatusListener<Bitmap>?
    ) {
        // Delegates to the String and ImageView overload below, so the same config handling and
        // failure drawable apply.
        load(uri, imageView, config, listener)
    }

    override fun loadGifImage(
        uri: String,
        imageView: ImageView,
        listener: IImageLoader.IImageLoadingStatusListener<Drawable>
    ) {
        listener.onLoadStarted()
        // asDrawable lets an animated source decode to an animated drawable, and the target shows
        // it in the view. No config is applied here.
        Glide.with(imageView).asDrawable()
            .load(uri)
            .into(ListenedDrawableTarget(imageView, listener))
    }

    override fun loadImageAsFile(uri: String, listener: IImageLoader.IImageLoadingStatusListener<File>) {
        listener.onLoadStarted()
        // The application context keeps this request independent of any screen. downloadOnly
        // delivers the File of the cached source, and the listener gets null as its view because
        // there is none.
        Glide.with(ContextRegistry.getApplicationContext())
            .downloadOnly()
            .load(uri)
            .into(object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    listener.onLoadComplete(null, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    listener.onLoadFailed(null)
                }

                // The target holds no reference to the file, so there is nothing to release when
                // Glide clears it.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    override fun load(uri: String?, listener: IImageLoader.IImageLoadingStatusListener<Bitmap>?) {
        listener?.onLoadStarted()
        // With a null listener the bitmap is still decoded but then dropped. preload below avoids
        // that case by using Glide's preload instead.
        Glide.with(ContextRegistry.getApplicationContext())
            .asBitmap()
            .load(uri)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    listener?.onLoadComplete(null, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    listener?.onLoadFailed(null)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    override fun load(
        request: ImageRequest,
        imageView: ImageView,
        config: UriImageView.Config?,
        listener: IImageLoader.IImageLoadingStatusListener<Drawable>?
    ) {
        listener?.onLoadStarted()
        // Each entry of request.headers becomes one header sent with the URL.
        val glideUrl = GlideUrl(
            request.url,
            LazyHeaders.Builder().apply {
                request.headers.forEach { addHeader(it.key, it.value) }
            }.build()
        )
        // This path produces a Drawable, not a Bitmap. The bitmap transformations from applyConfig
        // still apply, but the target uses no failure drawable from config.
        Glide.with(imageView)
            .load(glideUrl)
            .applyConfig(config)
            .into(ListenedDrawableTarget(imageView, listener))
    }

    override fun load(
        uri: String?,
        imageView: ImageView,
        config: UriImageView.Config?,
        listener: IImageLoader.IImageLoadingStatusListener<Bitmap>?
    ) {
        listener?.onLoadStarted()
        // The config is passed to the target as well as to applyConfig, so that its
        // drawableOnFailed can be shown on error.
        Glide.with(imageView).asBitmap()
            .load(uri)
            .applyConfig(config)
            .into(ListenedBitmapTarget(imageView, config, listener))
    }

    override fun load(
        bitmap: Bitmap,
        imageView: ImageView,
        config: UriImageView.Config?,
        listener: IImageLoader.IImageLoadingStatusListener<Bitmap>?
    ) {
        listener?.onLoadStarted()
        // Even an in-memory bitmap goes through the request, so the config's scaling, blur and
        // corners are applied to it.
        Glide.with(imageView).asBitmap()
            .load(bitmap)
            .applyConfig(config)
            .into(ListenedBitmapTarget(imageView, config, listener))
    }

    override fun preload(uri: String, listener: IImageLoader.IImageLoadingStatusListener<Bitmap>?) {
        // Without a listener, preload only fills Glide's caches and binds nothing. With a
        // listener, the bitmap is loaded through load(uri, listener) so it can be delivered.
        if (listener == null) {
            Glide.with(ContextRegistry.getApplicationContext()).asBitmap().load(uri).preload()
        } else {
            load(uri, listener)
        }
    }

    override fun loadCmsBanner(url: String?, imageView: ImageView, cornerRadius: Int) {
        // Only the corner radius is set; every other config field keeps its default, and no
        // listener is attached.
        val config = UriImageView.Config().apply {
            setCornerRadius(cornerRadius)
        }
        load(url, imageView, config, null)
    }

    override fun loadSlideImage(url: String?, imageView: ImageView, timeout: Int) {
        // Glide's timeout is in milliseconds. The result goes straight into the view, with no
        // config and no listener.
        Glide.with(imageView)
            .load(url)
            .timeout(timeout)
            .into(imageView)
    }

    override fun loadCoverImage(uri: String, imageView: ImageView) {
        // transform replaces any transformation Glide would otherwise choose from the view's scale
        // type.
        Glide.with(imageView)
            .load(uri)
            .transform(CenterCrop())
            .into(imageView)
    }

    private fun <T> RequestBuilder<T>.applyConfig(config: UriImageView.Config?): RequestBuilder<T> {
        // A null config leaves the builder untouched, so Glide's default handling of the view
        // applies.
        if (config == null) return this
        var builder = this

        // The steps are collected into one MultiTransformation because each transform call on a
        // builder replaces the previous one; MultiTransformation runs them in list order.
        val transformations = mutableListOf<Transformation<Bitmap>>()
        // Any other scale type, such as CENTER or MATRIX, adds no scaling step.
        when (config.scaleType) {
            ImageView.ScaleType.FIT_XY -> transformations.add(FitXY())
            ImageView.ScaleType.CENTER_CROP -> transformations.add(CenterCrop())
            ImageView.ScaleType.CENTER_INSIDE -> transformations.add(CenterInside())
            ImageView.ScaleType.FIT_CENTER -> transformations.add(FitCenter())
            else -> {}
        }
        // Blur runs only for a positive level, and the level is passed as its radius. For example,
        // blurLevel 0 means no blur.
        if (config.blurLevel > 0) {
            transformations.add(Blur(ContextRegistry.getApplicationContext(), radius = config.blurLevel, sampling = 1))
        }
        // Rounded corners are skipped whenever circle crop is enabled, even when cornerRadius is
        // positive.
        if (!config.isEnableCircleCrop && config.cornerRadius > 0) {
            transformations.add(RoundedCorners(config.cornerRadius))
        }
        // A blending color of 0 adds no blend step.
        if (config.blendingColor != 0) {
            transformations.add(BlendTransformation(config.blendingColor))
        }
        if (transformations.isNotEmpty()) {
            builder = builder.transform(MultiTransformation(transformations))
        }
        return if (config.isEnableCircleCrop) builder.circleCrop() else builder
    }

    /**
     * Binds the bitmap like Glide's own target, falling back to the config's failure drawable, and
     * reports to the caller's listener.
     */
    private class ListenedBitmapTarget(
        imageView: ImageView,
        private val config: UriImageView.Config?,
        private val listener: IImageLoader.IImageLoadingStatusListener<Bitmap>?
    ) : BitmapImageViewTarget(imageView) {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            // The config's drawableOnFailed takes priority over Glide's error drawable, and the
            // listener receives no view on failure.
            super.onLoadFailed(config?.drawableOnFailed ?: errorDrawable)
            listener?.onLoadFailed(null)
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // The base class sets the bitmap on the view first, so the listener sees the view
            // already updated. view is the ImageView held by the target.
            super.onResourceReady(resource, transition)
            listener?.onLoadComplete(view, resource)
        }
    }

    /**
     * Drawable counterpart of ListenedBitmapTarget; it has no config, so failures show only
     * Glide's own error drawable.
     */
    private class ListenedDrawableTarget(
        imageView: ImageView,
        private val listener: IImageLoader.IImageLoadingStatusListener<Drawable>?
    ) : DrawableImageViewTarget(imageView) {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            listener?.onLoadFailed(null)
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            super.onResourceReady(resource, transition)
            listener?.onLoadComplete(view, resource)
        }
    }
}

/*
 * Implements ECSuperImageLoader on top of Glide. Each view-bound load first passes
 * isValidContextView, then builds a Glide request and runs it through the private apply extension,
 * which adds the timeout, cache and transformation settings from Config. The request is handed to
 * GifTarget or ImageTarget, which forward load start, ready and failure events to any view that
 * implements ImageLoadingStatusListener. The download, compress and getMergedBitmap methods wait
 * for Glide's results with get() instead of binding to a view.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.util.Util
import com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.BlendTransformation
import com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.Blur
import com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.ConstrainSizeTransformation
import com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.FitXY
import com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.FocusCrop
import com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.Orb
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageRequest
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.math.max

/**
 * Keeps no state of its own; each call builds a separate Glide request, and requests made through
 * Glide.with(view) follow that view's lifecycle.
 */
class DefaultImageLoader : ECSuperImageLoader {
    override fun loadGif(view: ImageView, resourceId: Int, config: ECSuperImageLoader.Config) {
        // On the main thread, a view whose context does not unwrap to a live Activity is skipped
        // silently, so a view built from the application context never loads here.
        if (!isValidContextView(view)) {
            return
        }

        // Goes into GifTarget rather than straight into the view, so status listeners hear about
        // the load.
        view.also { Glide.with(it).asGif().load(resourceId).apply(config).into(GifTarget(it)) }
    }

    override fun loadGif(view: ImageView, url: String, config: ECSuperImageLoader.Config) {
        if (!isValidContextView(view)) {
            return
        }

        view.also { Glide.with(it).asGif().load(url).apply(config).into(GifTarget(it)) }
    }

    /**
     * Does nothing when the view still shows a placeholder or a non-GIF drawable.
     */
    override fun startGifAnimation(view: ImageView) {
        (view.drawable as? GifDrawable)?.also {
            if (!it.isRunning) {
                it.start()
            }
        }
    }

    /**
     * Stops whenever a GifDrawable is present, whether or not it is running.
     */
    override fun stopGifAnimation(view: ImageView) {
        (view.drawable as? GifDrawable)?.also {
            it.stop()
        }
    }

    override fun loadImage(view: ImageView, uri: Uri, config: ECSuperImageLoader.Config) {
        if (!isValidContextView(view)) {
            return
        }

        // Because the request uses asBitmap, an animated source gives only a single still frame.
        view.also { Glide.with(it).asBitmap().load(uri).apply(config).into(ImageTarget(it, config)) }
    }

    override fun loadImage(view: ImageView, bitmap: Bitmap, config: ECSuperImageLoader.Config) {
        if (!isValidContextView(view)) {
            return
        }

        // This overload uses Glide's default drawable type and into(view), so no ImageTarget is
        // involved: listeners are not called, and isWaitForLayout and resetByResource have no
        // effect.
        view.also { Glide.with(it).load(bitmap).apply(config).into(view) }
    }

    override fun loadResource(view: ImageView, id: Int, config: ECSuperImageLoader.Config) {
        if (!isValidContextView(view)) {
            return
        }

        view.also { Glide.with(it).asBitmap().load(id).apply(config).into(ImageTarget(it, config)) }
    }

    override fun loadImage(
        view: ImageView,
        request: ECSuperImageRequest,
        config: ECSuperImageLoader.Config
    ) {
        if (!isValidContextView(view)) {
            return
        }

        // Custom headers reach the network through the GlideUrl built by toGlideUrl.
        view.also { Glide.with(it).asBitmap().load(request.toGlideUrl()).apply(config).into(ImageTarget(it, config)) }
    }

    override fun clearRequest(view: ImageView) {
        if (!isValidContextView(view)) {
            return
        }

        // Cancels any pending load for the view and releases the resource Glide bound to it.
        Glide.with(view).clear(view)
    }

    /**
     * Returns the file of the source data in Glide's disk cache, not a copy. get() blocks until
     * the download ends and throws if it fails.
     */
    override fun download(imageUrl: String): File {
        return Glide
                .with(ContextRegistry.getApplicationContext())
                .downloadOnly()
                .load(imageUrl)
                .submit()
                .get()
    }

    /**
     * Same as the string overload, but the request's headers are sent with the download.
     */
    override fun download(request: ECSuperImageRequest): File {
        return Glide
                .with(ContextRegistry.getApplicationContext())
                .downloadOnly()
                .load(request.toGlideUrl())
                .submit()
                .get()
    }

    /**
     * Skipping both caches makes Glide decode the Uri from scratch. ConstrainSizeTransformation
     * limits the bitmap's size before it is written out.
     */
    override suspend fun compress(uri: Uri, output: File, compressSetting: ECSuperImageLoader.CompressSetting): File =
            suspendCancellableCoroutine { continuation ->
                val context = ContextRegistry.getApplicationContext()
                val target = Glide.with(context).asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(uri)
                        .transform(ConstrainSizeTransformation(compressSetting))
                        .submit()

                // If the coroutine is already cancelled at this point, nothing is written and the
                // continuation is left to the cancellation handler. Otherwise get() blocks the
                // current thread until decoding ends.
                if (continuation.isActive) {
                    val outputStream = FileOutputStream(output)
                    // Always writes JPEG whatever the source format, so any transparency is lost.
                    // The quality comes from compressSetting. FileOutputStream overwrites any
                    // existing output file.
                    target.get().compress(Bitmap.CompressFormat.JPEG, compressSetting.quality, outputStream)
                    outputStream.flush()
                    outputStream.close()
                    continuation.resume(output)
                }

                // Release the pending Glide request if the caller is cancelled
                continuation.invokeOnCancellation {
                    // Clearing the FutureTarget cancels its load and releases its bitmap.
                    Glide.with(context).clear(target)
                }
            }

    /**
     * Both getMergedBitmap and the download methods block on get(), so call them off the main
     * thread. Here columns must be positive, since zero throws ArithmeticException. Rows use
     * ceiling division: 4 urls, 2 columns, imageSize 100 and dividerSize 10 give a 210x210 bitmap.
     */
    override fun getMergedBitmap(context: Context, urls: List<String>, imageSize: Int, columns: Int, dividerSize: Int): Bitmap {
        val row = (urls.size + columns - 1) / columns
        // An empty url list gives row 0, so lengthY is 0, and createBitmap rejects a zero height.
        val lengthX = imageSize * columns + max(columns - 1, 0) * dividerSize
        val lengthY = imageSize * row + max(row - 1, 0) * dividerSize
        // RGB_565 stores no alpha channel, so transparent areas of the source images do not stay
        // transparent when drawn on the background.
        val mergedBitmap = Bitmap.createBitmap(lengthX, lengthY, Bitmap.Config.RGB_565)

        // Fills the merged image with a light background color
        Canvas(mergedBitmap).drawRGB(240, 243, 245)

        // The sequence is lazy, so each request is submitted only when forEachIndexed reaches it,
        // and the images load one after another rather than in parallel.
        urls.asSequence()
                .map { url ->
                    Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .submit(imageSize, imageSize)
                }
                .forEachIndexed { i, s ->
                    val col = i % columns
                    // Example: with i = 3 and columns = 2, col is 1 and rol is 1, so with
                    // imageSize 100 and dividerSize 10 the image is drawn at (110, 110).
                    val rol = i / columns
                    Canvas(mergedBitmap)
                            .drawBitmap(s.get(), (col * imageSize + col * dividerSize).toFloat(), (rol * imageSize + rol * dividerSize).toFloat(), null)
                }

        return mergedBitmap
    }

    /**
     * Sets the GifDrawable on the view directly and notifies status-listener views of each load
     * event.
     */
    class GifTarget(view: ImageView) : ImageViewTarget<GifDrawable>(view) {
        override fun setResource(resource: GifDrawable?) {
            view.setImageDrawable(resource)
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
            if (view is ECSuperImageLoader.ImageLoadingStatusListener) {
                (view as ECSuperImageLoader.ImageLoadingStatusListener).onLoadStarted(placeholder)
            }
        }

        override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
            super.onResourceReady(resource, transition)
            if (view is ECSuperImageLoader.ImageLoadingStatusListener) {
                // The listener takes a bitmap, so no resource is passed for GIFs
                (view as ECSuperImageLoader.ImageLoadingStatusListener).onResourceReady(null)
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (view is ECSuperImageLoader.ImageLoadingStatusListener) {
                (view as ECSuperImageLoader.ImageLoadingStatusListener).onLoadFailed(errorDrawable)
            }
        }
    }

    /**
     * Uses config for two view-specific behaviours: deferring sizing until layout, and how a null
     * resource clears the view.
     */
    class ImageTarget(view: ImageView, private val config: ECSuperImageLoader.Config) : BitmapImageViewTarget(view) {

        init {
            // Without this call, Glide sizes the request from the view's current dimensions. With
            // it, Glide waits for the next layout pass.
            if (config.isWaitForLayout) {
                waitForLayout()
            }
        }

        override fun setResource(resource: Bitmap?) {
            // Glide passes null here when it clears the target or has no placeholder. With
            // resetByResource the view is cleared through setImageResource(0) instead of the
            // default path in super.
            if (resource == null && config.resetByResource) {
                view.setImageResource(0)
            } else {
                super.setResource(resource)
            }
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
            if (view is ECSuperImageLoader.ImageLoadingStatusListener) {
                (view as ECSuperImageLoader.ImageLoadingStatusListener).onLoadStarted(placeholder)
            }
        }

        /**
         * The listener receives the bitmap after super has put it on the view.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            super.onResourceReady(resource, transition)
            if (view is ECSuperImageLoader.ImageLoadingStatusListener) {
                (view as ECSuperImageLoader.ImageLoadingStatusListener).onResourceReady(resource)
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (view is ECSuperImageLoader.ImageLoadingStatusListener) {
                (view as ECSuperImageLoader.ImageLoadingStatusListener).onLoadFailed(errorDrawable)
            }
        }
    }

    companion object {

        /**
         * Applies the settings in this order: network, cache, transformations. A Config argument
         * selects this extension over RequestBuilder's own apply.
         */
        private fun <T> RequestBuilder<T>.apply(config: ECSuperImageLoader.Config): RequestBuilder<T> {
            return applyNetworkConfig(config)
                    .applyCacheConfig(config)
                    .applyTransform(config)
        }

        private fun <T> RequestBuilder<T>.applyNetworkConfig(config: ECSuperImageLoader.Config): RequestBuilder<T> {
            var builder = this
            // A timeout of zero or less leaves Glide's default timeout in place.
            if (config.timeoutMs > 0) {
                builder = this.timeout(config.timeoutMs.toInt())
            }
            return builder
        }

        private fun <T> RequestBuilder<T>.applyCacheConfig(config: ECSuperImageLoader.Config): RequestBuilder<T> {
            return this.skipMemoryCache(config.isSkipMemoryCache)
                    .diskCacheStrategy(
                            when (config.diskCacheStrategy) {
                                ECSuperImageLoader.DiskCacheStrategy.All -> DiskCacheStrategy.ALL
                                ECSuperImageLoader.DiskCacheStrategy.Automatic -> DiskCacheStrategy.AUTOMATIC
                                ECSuperImageLoader.DiskCacheStrategy.Data -> DiskCacheStrategy.DATA
                                ECSuperImageLoader.DiskCacheStrategy.None -> DiskCacheStrategy.NONE
                                ECSuperImageLoader.DiskCacheStrategy.Resource -> DiskCacheStrategy.RESOURCE
                            }
                    )
        }

        private fun <T> RequestBuilder<T>.applyTransform(config: ECSuperImageLoader.Config): RequestBuilder<T> {
            // Order matters: MultiTransformation applies each step to the result of the one
            // before. So Orb runs first, then blur, then scaling, then the blend mask on the final
            // image.
            val transformations = mutableListOf<Transformation<Bitmap>>()

            if (config.isShowAsOrb) {
                transformations.add(Orb())
            }

            // blur

            if (config.enableBlur) {
                transformations.add(Blur(
                        ContextRegistry.getApplicationContext(),
                        radius = config.blurRadius,
                        sampling = config.blurSampling
                ))
            }

            // Scale type

            when (config.imageScaleType) {
                ImageView.ScaleType.FIT_XY -> transformations.add(FitXY())
                ImageView.ScaleType.FIT_CENTER -> transformations.add(FitCenter())
                ImageView.ScaleType.CENTER_CROP -> transformations.add(CenterCrop())
                ImageView.ScaleType.CENTER_INSIDE -> transformations.add(CenterInside())
                // MATRIX adds FocusCrop only when enableFocusCrop is set. Scale types such as
                // CENTER, FIT_START and FIT_END add no scaling transformation.
                ImageView.ScaleType.MATRIX ->
                    if (config.enableFocusCrop) {
                        transformations.add(FocusCrop(focusPoint = config.focusPoint))
                    }
                else -> {}
            }

            // blend

            config.foregroundMaskColor?.let {
                val foregroundMaskColor = it
                transformations.add(BlendTransformation(foregroundMaskColor))
            }

            // Returning the builder unchanged avoids creating an empty MultiTransformation, which
            // Glide rejects.
            return if (transformations.isEmpty()) this else transform(MultiTransformation(transformations))
        }

        private fun isValidContextView(view: ImageView): Boolean {
            // Off the main thread, Glide.with(view) binds to the application context, so no
            // activity check is made.
            if (Util.isOnBackgroundThread()) {
                return true
            }

            val activity = findActivity(view.context)
            // A finishing or destroyed activity makes the load a no-op, so no request starts for a
            // screen that is going away.
            return activity != null && !activity.isFinishing && !activity.isDestroyed
        }

        /**
         * Walks down the ContextWrapper chain, for example a ContextThemeWrapper around an
         * Activity. An Application's base is not a wrapper, so that chain ends in null.
         */
        private fun findActivity(context: Context): Activity? {
            if (context is Activity) return context
            if (context is ContextWrapper) {
                return findActivity(context.baseContext)
            }
            return null
        }

        /**
         * Copies each header entry into LazyHeaders. An empty header map gives a GlideUrl with no
         * extra headers.
         */
        private fun ECSuperImageRequest.toGlideUrl() =
                GlideUrl(
                        url,
                        LazyHeaders.Builder()
                                .apply {
                                    headers.forEach {
                                        addHeader(it.key, it.value)
                                    }
                                }
                                .build()
                )
    }
}

// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): builds a Coil ImageRequest from the Glide-style calls.
package com.bumptech.glide

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toBitmap
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.bumptech.glide.load.model.GlideUrl
import java.io.File
import java.io.FileOutputStream
import coil.size.Scale
import coil.size.ViewSizeResolver
import coil.transform.CircleCropTransformation
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CoilTransformation
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.FutureTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RequestBuilder<T> internal constructor(
    private val requestManager: RequestManager,
    private val kind: Kind
) {
    internal enum class Kind { BITMAP, GIF, DRAWABLE, FILE }

    private val context = requestManager.context
    private val options = RequestOptions().copyFrom(requestManager.defaultRequestOptions)
    private val transformations = mutableListOf<coil.transform.Transformation>()
    private var model: Any? = null
    private var scale: Scale? = null
    private var animate = true
    private var thumbnail: RequestBuilder<*>? = null

    fun load(model: Any?): RequestBuilder<T> = also { this.model = model }

    fun placeholder(@DrawableRes resourceId: Int): RequestBuilder<T> = also { options.placeholder(resourceId) }
    fun error(@DrawableRes resourceId: Int): RequestBuilder<T> = also { options.error(resourceId) }
    fun fallback(@DrawableRes resourceId: Int): RequestBuilder<T> = also { options.fallback(resourceId) }
    fun format(format: DecodeFormat): RequestBuilder<T> = also { options.format(format) }
    fun timeout(timeoutMs: Int): RequestBuilder<T> = also { options.timeout(timeoutMs) }
    fun skipMemoryCache(skip: Boolean): RequestBuilder<T> = also { options.skipMemoryCache(skip) }
    fun diskCacheStrategy(strategy: DiskCacheStrategy): RequestBuilder<T> = also { options.diskCacheStrategy(strategy) }
    fun dontAnimate(): RequestBuilder<T> = also { animate = false }
    fun fitCenter(): RequestBuilder<T> = also { scale = Scale.FIT }
    fun centerCrop(): RequestBuilder<T> = also { scale = Scale.FILL }
    fun circleCrop(): RequestBuilder<T> = also { transformations.add(CircleCropTransformation()) }
    fun transform(transformation: Transformation<Bitmap>): RequestBuilder<T> =
        also { transformations.add(CoilTransformation(context, transformation)) }

    /** The thumbnail request is shown in the same target until the full request has succeeded. */
    fun thumbnail(thumbnailRequest: RequestBuilder<*>?): RequestBuilder<T> = also { thumbnail = thumbnailRequest }

    fun into(view: ImageView): ViewTarget<ImageView, *> {
        @Suppress("UNCHECKED_CAST")
        val target = when (kind) {
            Kind.BITMAP -> BitmapImageViewTarget(view) as Target<T>
            else -> DrawableImageViewTarget(view) as Target<T>
        }
        into(target)
        return target as ViewTarget<ImageView, *>
    }

    fun <Y : Target<T>> into(target: Y): Y {
        var mainDone = false
        val thumbnailDisposable = thumbnail?.let { thumb ->
            thumb.buildRequest(thumb.kind) { builder ->
                builder.target(onSuccess = { drawable ->
                    if (!mainDone) {
                        @Suppress("UNCHECKED_CAST")
                        target.onResourceReady(convert(drawable, kind) as T, null)
                    }
                })
            }.let { Glide.imageLoader(context).enqueue(it) }
        }
        if (kind == Kind.FILE) {
            val request = buildRequest(kind) { builder ->
                builder.memoryCachePolicy(CachePolicy.DISABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .target(onStart = { target.onLoadStarted(it) })
                    .listener(
                        onError = { _, result -> target.onLoadFailed(result.drawable) },
                        onSuccess = { _, result ->
                            @Suppress("UNCHECKED_CAST")
                            target.onResourceReady(cachedFile(result) as T, null)
                        }
                    )
            }
            requestManager.track(target, Glide.imageLoader(context).enqueue(request))
            return target
        }
        val request = buildRequest(kind) { builder ->
            builder.target(
                onStart = { target.onLoadStarted(it) },
                onError = {
                    mainDone = true
                    target.onLoadFailed(it)
                },
                onSuccess = { drawable ->
                    mainDone = true
                    thumbnailDisposable?.dispose()
                    @Suppress("UNCHECKED_CAST")
                    target.onResourceReady(convert(drawable, kind) as T, null as Transition<in T>?)
                }
            )
            when (target) {
                is ViewTarget<*, *> -> builder.size(ViewSizeResolver(target.view))
                is CustomTarget<*> -> if (target.width > 0 && target.height > 0) builder.size(target.width, target.height)
            }
        }
        val disposable = Glide.imageLoader(context).enqueue(request)
        requestManager.track(if (target is ViewTarget<*, *>) target.view else target, disposable)
        return target
    }

    fun submit(): FutureTarget<T> = submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

    fun submit(width: Int, height: Int): FutureTarget<T> = into(RequestFutureTarget(width, height))

    /** Fills the caches only. */
    fun preload() {
        Glide.imageLoader(context).enqueue(buildRequest(kind) {})
    }

    private fun buildRequest(kind: Kind, configure: (ImageRequest.Builder) -> Unit): ImageRequest {
        val model = model
        val builder = ImageRequest.Builder(context)
            .data(if (model is GlideUrl) model.toStringUrl() else model)
            .allowHardware(options.isHardwareAllowed)
            .bitmapConfig(options.format.bitmapConfig)
            .memoryCachePolicy(if (options.isSkipMemoryCache) CachePolicy.DISABLED else CachePolicy.ENABLED)
            .diskCachePolicy(if (options.diskCacheStrategy.cachesToDisk) CachePolicy.ENABLED else CachePolicy.DISABLED)
            .crossfade(animate)
        if (model != null) {
            Glide.registry.streamLoaderFor(model)?.let { loader ->
                builder.fetcherFactory(RegistryFetcher.Factory(loader), model.javaClass as Class<Any>)
            }
        }
        if (model is GlideUrl) {
            model.getHeaders().forEach { (name, value) -> builder.setHeader(name, value) }
            builder.diskCacheKey(model.getCacheKey()).memoryCacheKey(model.getCacheKey())
        }
        if (options.placeholderId != 0) builder.placeholder(options.placeholderId)
        if (options.errorId != 0) builder.error(options.errorId)
        if (options.fallbackId != 0) builder.fallback(options.fallbackId)
        scale?.let { builder.scale(it) }
        if (transformations.isNotEmpty()) builder.transformations(transformations.toList())
        if (kind == Kind.GIF) {
            builder.decoderFactory(
                if (Build.VERSION.SDK_INT >= 28) ImageDecoderDecoder.Factory() else GifDecoder.Factory()
            )
        }
        configure(builder)
        return builder.build()
    }

    /** The downloaded file in Coil's disk cache; sources that are not cached there are written to a cache file. */
    private fun cachedFile(result: SuccessResult): File {
        val key = result.diskCacheKey
        Glide.imageLoader(context).diskCache?.let { cache ->
            if (key != null) {
                cache.openSnapshot(key)?.use { return it.data.toFile() }
            }
        }
        val file = File.createTempFile("image_", ".png", context.cacheDir)
        FileOutputStream(file).use { out ->
            result.drawable.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        return file
    }

    private class RequestFutureTarget<R>(width: Int, height: Int) : CustomTarget<R>(width, height), FutureTarget<R> {
        private val latch = CountDownLatch(1)
        @Volatile private var result: R? = null
        @Volatile private var failed = false
        @Volatile private var cancelled = false

        override fun onResourceReady(resource: R, transition: Transition<in R>?) {
            result = resource
            latch.countDown()
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            failed = true
            latch.countDown()
        }

        override fun onLoadCleared(placeholder: Drawable?) {}

        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
            if (isDone) return false
            cancelled = true
            latch.countDown()
            return true
        }

        override fun isCancelled(): Boolean = cancelled

        override fun isDone(): Boolean = latch.count == 0L

        override fun get(): R {
            check(!com.bumptech.glide.util.Util.isOnMainThread()) { "You must call this method on a background thread" }
            latch.await()
            return resultOrThrow()
        }

        override fun get(timeout: Long, unit: TimeUnit): R {
            check(!com.bumptech.glide.util.Util.isOnMainThread()) { "You must call this method on a background thread" }
            if (!latch.await(timeout, unit)) throw TimeoutException()
            return resultOrThrow()
        }

        private fun resultOrThrow(): R {
            if (cancelled) throw java.util.concurrent.CancellationException()
            if (failed) throw ExecutionException(IllegalStateException("Load failed"))
            @Suppress("UNCHECKED_CAST")
            return result as R
        }
    }

    private companion object {
        fun convert(drawable: Drawable, kind: Kind): Any = when (kind) {
            Kind.BITMAP -> (drawable as? BitmapDrawable)?.bitmap ?: drawable.toBitmap()
            Kind.GIF -> drawable as? GifDrawable ?: GifDrawable(drawable)
            Kind.DRAWABLE -> drawable
            Kind.FILE -> throw IllegalStateException("Files are delivered by the request listener")
        }
    }
}

// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): starts requests for a context and clears them per view.
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import coil.request.Disposable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import java.io.File
import java.util.WeakHashMap

class RequestManager internal constructor(internal val context: Context) {
    internal val defaultRequestOptions = RequestOptions().copyFrom(Glide.defaultRequestOptions)

    /** Options every request of this manager starts from. */
    fun applyDefaultRequestOptions(options: RequestOptions): RequestManager = also { defaultRequestOptions.copyFrom(options) }

    fun asBitmap(): RequestBuilder<Bitmap> = RequestBuilder(this, RequestBuilder.Kind.BITMAP)
    fun asGif(): RequestBuilder<GifDrawable> = RequestBuilder(this, RequestBuilder.Kind.GIF)
    fun asDrawable(): RequestBuilder<Drawable> = RequestBuilder(this, RequestBuilder.Kind.DRAWABLE)

    /** Downloads the source into the disk cache and delivers the cached file. */
    fun downloadOnly(): RequestBuilder<File> = RequestBuilder(this, RequestBuilder.Kind.FILE)

    fun load(model: Any?): RequestBuilder<Drawable> = asDrawable().load(model)

    fun clear(view: View) {
        synchronized(running) { running.remove(view) }?.dispose()
    }

    fun clear(target: Target<*>?) {
        if (target == null) return
        synchronized(running) { running.remove(target) }?.dispose()
        if (target is ViewTarget<*, *>) {
            clear(target.view)
        }
        target.onLoadCleared(null)
    }

    internal fun track(key: Any, disposable: Disposable) {
        synchronized(running) { running.put(key, disposable) }?.dispose()
    }

    internal companion object {
        /** Running request per view or target; a new load into the same view replaces the old one. */
        private val running = WeakHashMap<Any, Disposable>()
    }
}

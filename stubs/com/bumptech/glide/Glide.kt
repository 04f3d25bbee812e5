// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): entry point; the loading is done by Coil 2.
package com.bumptech.glide

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import coil.ImageLoader
import coil.imageLoader
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

object Glide {
    @Volatile private var imageLoader: ImageLoader? = null
    @Volatile internal var defaultRequestOptions: RequestOptions = RequestOptions()
        private set

    /** Applies the app module's options; call once before the first load. */
    @JvmStatic
    fun init(context: Context, module: AppGlideModule) {
        val builder = GlideBuilder()
        module.applyOptions(context.applicationContext, builder)
        val loader = ImageLoader.Builder(context.applicationContext)
        builder.diskCacheFactory?.let { factory -> loader.diskCache { factory.build() } }
        imageLoader = loader.build()
        defaultRequestOptions = builder.defaultRequestOptions
    }

    /** The model loaders the app registered; loads of their models go through them. */
    @JvmStatic val registry: Registry = Registry()

    /** The one Glide of the process. */
    @JvmStatic fun get(@Suppress("UNUSED_PARAMETER") context: Context): Glide = this

    internal fun imageLoader(context: Context): ImageLoader = imageLoader ?: context.applicationContext.imageLoader

    @JvmStatic fun with(context: Context): RequestManager = RequestManager(context)
    @JvmStatic fun with(activity: Activity): RequestManager = RequestManager(activity)
    @JvmStatic fun with(fragment: Fragment): RequestManager = RequestManager(fragment.requireContext())
    @JvmStatic fun with(view: View): RequestManager = RequestManager(view.context)
}

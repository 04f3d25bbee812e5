// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): collects the app's options; Glide.init builds the Coil ImageLoader from them.
package com.bumptech.glide

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.request.RequestOptions

class GlideBuilder {
    internal var diskCacheFactory: InternalCacheDiskCacheFactory? = null
    internal var defaultRequestOptions: RequestOptions = RequestOptions()

    fun setDiskCache(factory: InternalCacheDiskCacheFactory?): GlideBuilder = also { diskCacheFactory = factory }

    fun setDefaultRequestOptions(options: RequestOptions): GlideBuilder = also { defaultRequestOptions = options }
}

// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): request options, turned into a Coil ImageRequest by RequestBuilder.
package com.bumptech.glide.request

import androidx.annotation.DrawableRes
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy

open class RequestOptions {
    @DrawableRes var placeholderId: Int = 0
    @DrawableRes var errorId: Int = 0
    @DrawableRes var fallbackId: Int = 0
    var diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
    var isSkipMemoryCache: Boolean = false
    var format: DecodeFormat = DecodeFormat.DEFAULT
    var timeoutMs: Int = 0
    var isHardwareAllowed: Boolean = false

    fun placeholder(@DrawableRes resourceId: Int): RequestOptions = also { placeholderId = resourceId }
    fun error(@DrawableRes resourceId: Int): RequestOptions = also { errorId = resourceId }
    fun fallback(@DrawableRes resourceId: Int): RequestOptions = also { fallbackId = resourceId }
    fun diskCacheStrategy(strategy: DiskCacheStrategy): RequestOptions = also { diskCacheStrategy = strategy }
    fun skipMemoryCache(skip: Boolean): RequestOptions = also { isSkipMemoryCache = skip }
    fun format(format: DecodeFormat): RequestOptions = also { this.format = format }
    fun timeout(timeoutMs: Int): RequestOptions = also { this.timeoutMs = timeoutMs }
    fun disallowHardwareConfig(): RequestOptions = also { isHardwareAllowed = false }

    fun copyFrom(other: RequestOptions): RequestOptions = also {
        placeholderId = other.placeholderId
        errorId = other.errorId
        fallbackId = other.fallbackId
        diskCacheStrategy = other.diskCacheStrategy
        isSkipMemoryCache = other.isSkipMemoryCache
        format = other.format
        timeoutMs = other.timeoutMs
        isHardwareAllowed = other.isHardwareAllowed
    }
}

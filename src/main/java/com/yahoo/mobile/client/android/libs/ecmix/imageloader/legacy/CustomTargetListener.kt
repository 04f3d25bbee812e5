package com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy

/**
 * Generic interface for custom target callbacks in ShpImageLoader
 */
interface CustomTargetListener<T : Any> {
    /**
     * The resource is never null, because T is bounded by Any.
     */
    fun onResourceReady(resource: T)
    fun onLoadCleared()
    fun onLoadFailed() {}
}

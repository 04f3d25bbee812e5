// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): disk cache in the app's cache dir, built as a Coil DiskCache.
package com.bumptech.glide.load.engine.cache

import android.content.Context
import coil.disk.DiskCache

class InternalCacheDiskCacheFactory @JvmOverloads constructor(
    private val context: Context,
    private val diskCacheName: String = DEFAULT_DISK_CACHE_DIR,
    private val diskCacheSize: Long = DEFAULT_DISK_CACHE_SIZE
) {
    constructor(context: Context, diskCacheSize: Long) : this(context, DEFAULT_DISK_CACHE_DIR, diskCacheSize)

    fun build(): DiskCache = DiskCache.Builder()
        .directory(context.cacheDir.resolve(diskCacheName))
        .maxSizeBytes(diskCacheSize)
        .build()

    companion object {
        const val DEFAULT_DISK_CACHE_DIR = "image_manager_disk_cache"
        const val DEFAULT_DISK_CACHE_SIZE = 250L * 1024 * 1024
    }
}

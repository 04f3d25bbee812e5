// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): a resource transformation; bitmaps are handed to Coil.
package com.bumptech.glide.load

import android.content.Context

interface Transformation<T> : Key {
    fun transform(context: Context, resource: T, outWidth: Int, outHeight: Int): T
}

/** Runs the given transformations in list order. */
class MultiTransformation<T>(transformations: Collection<Transformation<T>>) : Transformation<T> {
    private val transformations: List<Transformation<T>> = transformations.toList()

    init {
        require(this.transformations.isNotEmpty()) { "MultiTransformation must contain at least one Transformation" }
    }

    constructor(vararg transformations: Transformation<T>) : this(transformations.toList())

    override fun transform(context: Context, resource: T, outWidth: Int, outHeight: Int): T =
        transformations.fold(resource) { acc, t -> t.transform(context, acc, outWidth, outHeight) }

    override fun updateDiskCacheKey(messageDigest: java.security.MessageDigest) {
        transformations.forEach { it.updateDiskCacheKey(messageDigest) }
    }

    override fun equals(other: Any?): Boolean = other is MultiTransformation<*> && other.transformations == transformations
    override fun hashCode(): Int = transformations.hashCode()
}

/** Bitmap config preference, passed to Coil as the bitmap config. */
enum class DecodeFormat(val bitmapConfig: android.graphics.Bitmap.Config) {
    PREFER_ARGB_8888(android.graphics.Bitmap.Config.ARGB_8888),
    PREFER_RGB_565(android.graphics.Bitmap.Config.RGB_565);

    companion object {
        @JvmField
        val DEFAULT = PREFER_ARGB_8888
    }
}

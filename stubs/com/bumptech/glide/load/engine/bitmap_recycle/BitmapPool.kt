// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): Coil 2 keeps no bitmap pool, so this allocates.
package com.bumptech.glide.load.engine.bitmap_recycle

import android.graphics.Bitmap

interface BitmapPool {
    operator fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap
    fun put(bitmap: Bitmap)

    companion object {
        /** Allocates a new bitmap for every request; put() recycles nothing since Coil may still hold it. */
        @JvmField
        val ALLOCATING: BitmapPool = object : BitmapPool {
            override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap =
                Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), config)

            override fun put(bitmap: Bitmap) {}
        }
    }
}

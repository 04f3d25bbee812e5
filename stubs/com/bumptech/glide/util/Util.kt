// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): thread checks and hash helpers.
package com.bumptech.glide.util

import android.os.Looper

object Util {
    private const val HASH_MULTIPLIER = 31
    private const val HASH_ACCUMULATOR = 17

    @JvmStatic fun isOnMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
    @JvmStatic fun isOnBackgroundThread(): Boolean = !isOnMainThread()

    @JvmStatic fun hashCode(value: Int): Int = hashCode(value, HASH_ACCUMULATOR)
    @JvmStatic fun hashCode(value: Int, accumulator: Int): Int = accumulator * HASH_MULTIPLIER + value
    @JvmStatic fun hashCode(value: Float): Int = hashCode(value, HASH_ACCUMULATOR)
    @JvmStatic fun hashCode(value: Float, accumulator: Int): Int = hashCode(java.lang.Float.floatToIntBits(value), accumulator)
    @JvmStatic fun hashCode(value: Boolean): Int = hashCode(value, HASH_ACCUMULATOR)
    @JvmStatic fun hashCode(value: Boolean, accumulator: Int): Int = hashCode(if (value) 1 else 0, accumulator)
    @JvmStatic fun hashCode(obj: Any?, accumulator: Int): Int = hashCode(obj?.hashCode() ?: 0, accumulator)
}

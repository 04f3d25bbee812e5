package com.yahoo.mobile.client.android.tripledots.utils

import android.graphics.Bitmap

import com.google.android.renderscript.PWToolkit

import kotlinx.coroutines.withContext

object RenderUtils {
    private fun isBlurSupported(bitmap: Bitmap): Boolean {
        return bitmap.config == Bitmap.Config.ALPHA_8 || bitmap.config == Bitmap.Config.ARGB_8888
    }

    /**
     * Blurs the bitmap with PWToolkit. Bitmaps whose config is neither ALPHA_8 nor ARGB_8888
     * are converted into ARGB_8888 first.
     *
     * @param src The source bitmap
     * @param radius The radius
     * @param sampling The sampling of the image prior to blurring (1 = no sampling, 2 = half, 3 = third etc)
     * @return The blurred bitmap
     */
    fun blur(src: Bitmap, radius: Int, sampling: Int): Bitmap {
        // Bitmaps in other configs, such as RGB_565, are blurred from a mutable ARGB_8888 copy.
        val original = if (!isBlurSupported(src)) {
            src.copy(Bitmap.Config.ARGB_8888, true)
        } else {
            src
        }

        // Integer division, e.g. 1000x600 at sampling 4 becomes 250x150; sampling must be
        // positive.
        val sampled = Bitmap.createScaledBitmap(original, original.width / sampling, original.height / sampling, false)
        val blurred = PWToolkit.blur(sampled, radius)

        // Only the temporary copy is recycled; the caller's src stays usable.
        if (original !== src) {
            original.recycle()
        }
        if (sampled !== src) {
            sampled.recycle()
        }

        return blurred
    }

    /**
     * Given a bitmap, generate its blurred counterpart
     * @param bitmap Bitmap to blur
     * @param radius Blur radius
     * @param sampling Subsample ratio, increasing this value results in a lower quality but better performance
     */
    suspend fun generateBlurImage(bitmap: Bitmap, radius: Int = 10, sampling: Int = 4) = withContext(TDSDispatchers.IO) {
        // Runs on TDSDispatchers.IO, so callers on the main thread are not blocked.
        blur(bitmap, radius, sampling)
    }
}

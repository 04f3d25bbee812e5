/*
 * Scales a bitmap to exactly outWidth by outHeight through a matrix, drawn onto a bitmap taken
 * from Glide's pool. equals, hashCode and updateDiskCacheKey all rest on the class alone and the
 * ID constant, so every FitXY instance yields the same memory and disk cache keys.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Counterpart of ImageView.ScaleType.FIT_XY: stretches the image to the target size on both axes,
 * without keeping the aspect ratio.
 */
class FitXY : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // If the size already matches, the source is returned as it is and no pooled bitmap is
        // taken.
        if (toTransform.width == outWidth && toTransform.height == outHeight) {
            return toTransform
        }

        // Falls back to ARGB_8888 when the source reports no config.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val outputBitmap = pool[outWidth, outHeight, config]
        outputBitmap.setHasAlpha(toTransform.hasAlpha())

        val matrix = Matrix()
        // For example, 200x100 scaled to 100x100 gives 0.5 on x and 1.0 on y.
        matrix.setScale(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        Canvas(outputBitmap).drawBitmap(toTransform, matrix, PAINT)

        return outputBitmap
    }

    /**
     * FitXY has no fields, so all instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is FitXY
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    override fun toString(): String {
        return "FitXY()"
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key depends only on ID, so changing VERSION invalidates the disk cache entries made
        // with this transformation.
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    companion object {
        private const val VERSION: Int = 1

        private const val ID = "com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.FitXY.$VERSION"

        /**
         * Bitmap filtering smooths the scaled pixels; this one Paint is shared by all instances.
         */
        private val PAINT = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    }
}

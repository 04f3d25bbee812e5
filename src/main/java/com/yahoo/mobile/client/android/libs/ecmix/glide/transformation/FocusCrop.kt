package com.yahoo.mobile.client.android.libs.ecmix.glide.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util

import java.nio.ByteBuffer
import java.security.MessageDigest

import kotlin.math.max
import kotlin.math.min

/**
 * Similar to CenterCrop, except the final image would peg the edges of the image
 * (i.e. no black edges) while keeping the specified focus point at the center of the target view.
 * This is a more dynamic alternative for smart cropping
 *
 * @param focusPoint the focus point where the image should fill
 */
class FocusCrop(private val focusPoint: PointF) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val srcWidth = toTransform.width // only width and height are used because we are modifying matrix
        val srcHeight = toTransform.height

        val horizontalScaleFactor = outWidth / srcWidth.toFloat()
        val verticalScaleFactor = outHeight / srcHeight.toFloat()

        val scaleFactor: Float
        var dx = 0f
        var dy = 0f
        // Scale by the larger factor so the image covers both output sides; only the axis that
        // overflows is shifted.
        if (verticalScaleFactor > horizontalScaleFactor) {
            scaleFactor = verticalScaleFactor

            val scaledWidth = scaleFactor * srcWidth
            // The focus point is a fraction of the source size. With a 200x100 source, 100x100
            // output and x = 0.9: scale 1, rawDx = 50 - 180 = -130, clamped to -100.
            val rawDx: Float = 0.5f * outWidth - focusPoint.x * scaledWidth
            // Clamping keeps the image edges at or beyond the output edges, so no empty strip
            // shows.
            val dxAfterMinBound: Float = min(rawDx, 0f) // left bound
            val dxAfterMaxBound: Float = max(dxAfterMinBound, outWidth - scaledWidth) // right bound
            dx = dxAfterMaxBound
        } else {
            scaleFactor = horizontalScaleFactor

            val scaledHeight = scaleFactor * srcHeight
            val rawDy = 0.5f * outHeight - focusPoint.y * scaledHeight
            val dyAfterUpperBound = min(rawDy, 0f) // upper bound
            val dyAfterLowerBound = max(dyAfterUpperBound, outHeight - scaledHeight) // lower bound
            dy = dyAfterLowerBound
        }

        val matrix = Matrix()
        // Scale first, then translate, so dx and dy are in output pixels.
        matrix.setScale(scaleFactor, scaleFactor)
        matrix.postTranslate(dx, dy)

        // A bitmap's config can be null, so fall back to ARGB_8888.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888

        val outputBitmap = pool[outWidth, outHeight, config]
        val canvas = Canvas(outputBitmap)

        canvas.drawBitmap(toTransform, matrix, null)

        return outputBitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is FocusCrop
                && other.focusPoint.x == focusPoint.x
                && other.focusPoint.y == focusPoint.y
    }

    /**
     * Must use the same fields as equals so equal transformations hash alike.
     */
    override fun hashCode(): Int {
        // fixed seed for this transformation combined with the focus point
        return Util.hashCode(1026360718, Util.hashCode(focusPoint.x, Util.hashCode(focusPoint.y)))
    }

    override fun toString(): String {
        return "FocusCrop(x=${focusPoint.x}, y=${focusPoint.y})"
    }

    /**
     * The focus point is part of the cache key, so each point is cached separately. Change ID when
     * the output changes, or old cached results would be reused.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))

        messageDigest.update(ByteBuffer.allocate(4).putFloat(focusPoint.x).array())
        messageDigest.update(ByteBuffer.allocate(4).putFloat(focusPoint.y).array())
    }

    companion object {
        private const val VERSION: Int = 1

        private const val ID = "com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.FocusCrop.1"
    }

}

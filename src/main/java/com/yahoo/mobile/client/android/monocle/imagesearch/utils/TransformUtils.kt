package com.yahoo.mobile.client.android.monocle.imagesearch.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

/**
 * Matrices between image spaces (camera frame, photo, view, model input) and drawing through
 * them.
 */
object TransformUtils {

    /**
     * Maps a source of srcWidth x srcHeight, turned clockwise by [rotation] degrees (a multiple
     * of 90), into a destination of dstWidth x dstHeight, scaled by [scaleType] and centred.
     */
    fun getTransformationMatrix(
        srcWidth: Int,
        srcHeight: Int,
        dstWidth: Int,
        dstHeight: Int,
        rotation: Int,
        scaleType: MNCTransformScaleType
    ): Matrix {
        val matrix = Matrix()
        // Rotate around the source centre first.
        matrix.postTranslate(-srcWidth / 2f, -srcHeight / 2f)
        matrix.postRotate(rotation.toFloat())

        val transpose = (Math.abs(rotation) + 90) % 180 == 0
        val rotatedWidth = if (transpose) srcHeight else srcWidth
        val rotatedHeight = if (transpose) srcWidth else srcHeight

        val scaleX = dstWidth / rotatedWidth.toFloat()
        val scaleY = dstHeight / rotatedHeight.toFloat()
        when (scaleType) {
            MNCTransformScaleType.CenterCrop -> max(scaleX, scaleY).let { matrix.postScale(it, it) }
            MNCTransformScaleType.CenterInside -> min(scaleX, scaleY).let { matrix.postScale(it, it) }
            MNCTransformScaleType.Fit -> matrix.postScale(scaleX, scaleY)
        }

        matrix.postTranslate(dstWidth / 2f, dstHeight / 2f)
        return matrix
    }

    /** The inverse of [matrix]; an identity matrix when it cannot be inverted. */
    fun invert(matrix: Matrix): Matrix = Matrix().also { if (!matrix.invert(it)) it.reset() }

    /** Draws [src] onto [dst] through [matrix]. */
    fun applyTransformToBitmap(dst: Bitmap, src: Bitmap, matrix: Matrix) {
        Canvas(dst).drawBitmap(src, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
    }

    /** [rect] mapped through [matrix], as a new rect. */
    fun mapRect(matrix: Matrix, rect: RectF): RectF = RectF(rect).also { matrix.mapRect(it) }
}

/*
 * Erases by adding a circle to the path at each move point and painting the whole path onto the
 * canvas. The last touch point is remembered, so the preview can draw a thin white ring there and
 * show where the eraser sits.
 */
package com.yahoo.mobile.client.android.libs.feedback.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

/**
 * EraserPathInfo implements how eraser should draw path.
 * It provides where the eraser current is by drawing a 3 px stroke circle before touch up
 */
internal class EraserPathInfo(paint: Paint) : BasicPathInfo(paint, true) {

    private var lastX = 0f
    private var lastY = 0f
    /**
     * A copy of the eraser paint, so restyling it for the ring leaves the erasing paint as it is.
     */
    private val previewPaint = Paint(paint)

    init {
        previewPaint.color = Color.WHITE
        previewPaint.style = Paint.Style.STROKE
        // Clearing the transfer mode lets the ring draw as normal white pixels, whatever mode the
        // erasing paint carries.
        previewPaint.xfermode = null
        previewPaint.strokeWidth = ERASER_PREVIEW_STROKE
    }

    override fun touchDown(canvas: Canvas, x: Float, y: Float) {
        path.reset()
        path.moveTo(x, y)
        lastX = x
        lastY = y
    }

    override fun touchMove(canvas: Canvas, x: Float, y: Float) {
        // The path is only reset on touch down, so it builds up over the gesture and each draw
        // repaints every circle so far. The circle radius is the stroke width.
        path.addCircle(x, y, paint.strokeWidth, Path.Direction.CW)
        canvas.drawPath(path, paint)
        lastX = x
        lastY = y
    }

    override fun touchPreview(canvas: Canvas) {
        canvas.drawCircle(lastX, lastY, paint.strokeWidth, previewPaint)
    }

    companion object {
        private const val ERASER_PREVIEW_STROKE = 3f
    }
}

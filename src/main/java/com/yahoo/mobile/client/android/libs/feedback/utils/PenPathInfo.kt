/*
 * Draws freehand strokes. Each move adds a quadratic curve, and the whole path is drawn to the
 * canvas at once, so no preview is needed.
 */
package com.yahoo.mobile.client.android.libs.feedback.utils

import android.graphics.Canvas
import android.graphics.Paint

/**
 * PenPathInfo implements how pen should draw path
 */

internal class PenPathInfo(paint: Paint) : BasicPathInfo(paint, false) {

    private var lastX = 0f
    private var lastY = 0f

    override fun touchDown(canvas: Canvas, x: Float, y: Float) {
        path.reset()
        path.moveTo(x, y)
        lastX = x
        lastY = y
    }

    override fun touchMove(canvas: Canvas, x: Float, y: Float) {
        // The control point is the previous touch and the end point is the midpoint. For example,
        // from (0,0) to (10,4) the curve ends at (5,2), which smooths the corners.
        path.quadTo(
                lastX,
                lastY,
                (x + lastX) / 2,
                (y + lastY) / 2
        )
        canvas.drawPath(path, paint)
        lastX = x
        lastY = y
    }
}

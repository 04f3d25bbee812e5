/*
 * Draws a straight line from the touch-down point. Moves only rebuild the path, which the
 * inherited preview draws. Lift commits the line to the canvas.
 */
package com.yahoo.mobile.client.android.libs.feedback.utils

import android.graphics.Canvas
import android.graphics.Paint

/**
 * LinePathInfo implements how line should draw path
 */

internal class LinePathInfo(paint: Paint) : BasicPathInfo(paint, true) {

    private var startX = 0f
    private var startY = 0f

    override fun touchDown(canvas: Canvas, x: Float, y: Float) {
        path.reset()
        path.moveTo(x, y)
        startX = x
        startY = y
    }

    override fun touchMove(canvas: Canvas, x: Float, y: Float) {
        // The path is reset each move, so it holds only one segment from the start point to the
        // finger.
        path.reset()
        path.moveTo(startX, startY)
        path.lineTo(x, y)
    }

    override fun touchUp(canvas: Canvas, x: Float, y: Float) {
        path.reset()
        path.moveTo(startX, startY)
        path.lineTo(x, y)
        canvas.drawPath(path, paint)
    }
}

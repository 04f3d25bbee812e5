/*
 * Holds one drawing stroke as a Path plus its Paint, and gives subclasses touch hooks (down, move,
 * up) that shape the path and may draw it onto a canvas. A flag tells callers whether the stroke
 * should be drawn as a preview before the finger lifts; by default that preview draws the path as
 * it stands.
 */
package com.yahoo.mobile.client.android.libs.feedback.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

/**
 * BasicPathInfo implements "basic" path related methods.
 */
open class BasicPathInfo {

    var paint: Paint
    var path: Path
    private var needPreview = false

    constructor(paint: Paint, needPreview: Boolean) {
        this.paint = paint
        this.needPreview = needPreview
        path = Path()
    }

    /**
     * Copies the path and paint through their copy constructors, so later edits to this copy leave
     * the source stroke untouched.
     */
    constructor(pathInfo: BasicPathInfo) {
        path = Path(pathInfo.path)
        paint = Paint(pathInfo.paint)
        needPreview = pathInfo.needTouchPreview()
    }

    fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    open fun touchPreview(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    // Whether this path draws a preview before touch up.
    fun needTouchPreview(): Boolean {
        return needPreview
    }

    /**
     * These hooks do nothing here, so a plain instance only changes its path through direct edits
     * to the path field.
     */
    open fun touchDown(canvas: Canvas, x: Float, y: Float) {}
    open fun touchMove(canvas: Canvas, x: Float, y: Float) {}
    open fun touchUp(canvas: Canvas, x: Float, y: Float) {}
}

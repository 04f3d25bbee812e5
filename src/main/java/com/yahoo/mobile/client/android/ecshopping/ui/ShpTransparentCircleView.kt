/*
 * Measures to its exact spec size, or else to the last size it measured. It draws a filled circle
 * with a CLEAR transfer mode, so the pixels inside the circle become transparent. onMeasure stores
 * the size that onDraw reads, so drawing relies on an earlier measure pass.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

class ShpTransparentCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    private var viewWidth = 0
    private var viewHeight = 0
    private val erasePaint: Paint

    private fun measureWidth(measureSpec: Int): Int {
        val specModel = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (specModel) {
            // Any mode other than EXACTLY reuses the stored width, which is zero before the first
            // measure, so wrap_content starts at zero.
            MeasureSpec.EXACTLY -> size
            else -> viewWidth
        }
    }

    private fun measureHeight(measureSpec: Int): Int {
        val specModel = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (specModel) {
            MeasureSpec.EXACTLY -> size
            else -> viewHeight
        }
    }

    /**
     * Draw a circle with erasePaint, its diameter is the view width.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT)
        // Radius is half the width and the center is (radius, radius): a 100 by 60 view gets a
        // circle of radius 50 centered at (50, 50) that runs past the bottom edge.
        val radius = (viewWidth / 2).toFloat() // The whole view is transparent circle
        canvas.drawCircle(radius, radius, radius, erasePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = measureWidth(widthMeasureSpec)
        val height = measureHeight(heightMeasureSpec)
        viewWidth = width
        viewHeight = height
        setMeasuredDimension(width, height)
    }

    init {
        erasePaint = Paint()
        erasePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        erasePaint.isAntiAlias = true
    }
}

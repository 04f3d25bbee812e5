/*
 * Draws white round-capped strokes at the four corners of a square centred in the view and fills
 * nothing in between. The square is computed again on each onDraw from the current width and
 * height, so it follows any resize with no stored state.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import kotlin.math.min

/**
 * Four corner brackets of a square in the middle of the view, showing where to hold the item to
 * be detected.
 */
class FocusFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Length of each arm of a corner bracket.
     */
    private val cornerLength = 24.dpInt.toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3.dpInt.toFloat()
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The square takes two thirds of the shorter side.
        val half = min(width, height) / 3f
        // For a 1080 by 1920 view, half is 360, so the square spans 180 to 900 across and 600 to
        // 1320 down.
        val left = width / 2f - half
        val top = height / 2f - half
        val right = width / 2f + half
        val bottom = height / 2f + half

        // Each pair starts at a corner point and runs cornerLength inward along both sides of the
        // square.
        canvas.drawLine(left, top, left + cornerLength, top, paint)
        canvas.drawLine(left, top, left, top + cornerLength, paint)
        canvas.drawLine(right, top, right - cornerLength, top, paint)
        canvas.drawLine(right, top, right, top + cornerLength, paint)
        canvas.drawLine(left, bottom, left + cornerLength, bottom, paint)
        canvas.drawLine(left, bottom, left, bottom - cornerLength, paint)
        canvas.drawLine(right, bottom, right - cornerLength, bottom, paint)
        canvas.drawLine(right, bottom, right, bottom - cornerLength, paint)
    }
}

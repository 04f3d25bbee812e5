/*
 * Draws an indeterminate ProgressBar over a translucent black rounded rectangle that fills the
 * view. Each onDraw paints the rectangle first and then lets ProgressBar draw the spinner on top.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A spinning progress bar drawn on a translucent dark rounded square, shown over an image while
 * it uploads.
 */
class RoundedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle,
) : ProgressBar(context, attrs, defStyleAttr) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(BACKGROUND_ALPHA, 0, 0, 0)
    }
    private val backgroundRect = RectF()
    /**
     * Converted from dp to pixels once at construction, so at density 2.0 the radius is 16 px.
     */
    private val cornerRadius = resources.displayMetrics.density * CORNER_RADIUS_DP

    init {
        isIndeterminate = true
    }

    override fun onDraw(canvas: Canvas) {
        // Reset on every frame so the background follows any size change.
        backgroundRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)
        // Called after the background so the spinner is painted over it.
        super.onDraw(canvas)
    }

    private companion object {
        /**
         * 0x80 is 128 of 255, about half opacity.
         */
        const val BACKGROUND_ALPHA = 0x80
        const val CORNER_RADIUS_DP = 8f
    }
}

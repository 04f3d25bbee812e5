/*
 * Paints a vertical gradient made of bands between consecutive color stops, where each stop's
 * offset is a fraction of the bounds' height. setColors replaces the stops, and draw pairs each
 * stop with the next one and fills that band with a linear gradient from the upper color to the
 * lower color. Stops must be given from top to bottom.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

class GradientDrawableCompat : Drawable() {

    private val fillPaint = Paint().apply {
        isAntiAlias = true
    }
    private val rect = RectF()
    private val gradientColors = mutableListOf<GradientColor>()

    override fun draw(canvas: Canvas) {
        rect.left = bounds.left.toFloat()
        rect.right = bounds.right.toFloat()

        // Stops at 0, 0.5 and 1 give two bands; with a 200 px height the first fills from 0 to
        // 100. Bands with zero or negative height are skipped, and fewer than two stops draw
        // nothing.
        gradientColors.windowed(size = 2).forEach { (upper, lower) ->
            rect.top = bounds.height() * upper.offset
            rect.bottom = bounds.height() * lower.offset
            if (rect.height() <= 0f) {
                return@forEach
            }

            fillPaint.shader = LinearGradient(
                rect.left,
                rect.top,
                rect.left,
                rect.bottom,
                upper.color,
                lower.color,
                Shader.TileMode.CLAMP
            )
            canvas.drawRect(rect, fillPaint)
        }
    }

    fun setColors(vararg colors: GradientColor) {
        this.gradientColors.clear()
        this.gradientColors.addAll(colors)
    }

    class GradientColor(
        val offset: Float,
        @ColorInt val color: Int
    )

    @Suppress("EmptyFunctionBlock")
    override fun setAlpha(alpha: Int) {
    }

    @Suppress("EmptyFunctionBlock")
    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}

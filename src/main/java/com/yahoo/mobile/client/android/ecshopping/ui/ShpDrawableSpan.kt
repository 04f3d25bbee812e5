package com.yahoo.mobile.client.android.ecshopping.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import androidx.annotation.ColorInt
import kotlin.math.roundToInt

/**
 * Draws its text in [textColor] with the given paddings around it, over [background] when there is
 * one. The paddings widen the span; the vertical ones extend the background above and below the
 * text without changing the line height.
 */
class ShpDrawableSpan(
    private val background: Drawable?,
    private val paddingLeft: Int,
    private val paddingTop: Int,
    private val paddingRight: Int,
    private val paddingBottom: Int,
    @ColorInt private val textColor: Int
) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return paint.measureText(text, start, end).roundToInt() + paddingLeft + paddingRight
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val textWidth = paint.measureText(text, start, end)
        background?.let {
            val fontMetrics = paint.fontMetricsInt
            it.setBounds(
                x.toInt(),
                y + fontMetrics.ascent - paddingTop,
                (x + textWidth).roundToInt() + paddingLeft + paddingRight,
                y + fontMetrics.descent + paddingBottom
            )
            it.draw(canvas)
        }
        val oldColor = paint.color
        paint.color = textColor
        canvas.drawText(text, start, end, x + paddingLeft, y.toFloat(), paint)
        paint.color = oldColor
    }
}

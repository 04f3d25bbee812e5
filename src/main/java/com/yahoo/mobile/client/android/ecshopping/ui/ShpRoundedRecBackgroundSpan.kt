/*
 * Replacement span that draws a run of text over a drawable background sized to the text plus the
 * drawable's padding. getSize reports that width to the layout, and draw stretches the background
 * to that width and to a vertically centered band of the host line. It then draws the text
 * centered in the band using its own paint, color and size rather than the host paint's.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.style.ReplacementSpan
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import kotlin.math.roundToInt

class ShpRoundedRecBackgroundSpan(
    context: Context,
    textColor: Int,
    textSize: Float,
    @DrawableRes backgroundRes: Int
) : ReplacementSpan() {

    private val backgroundPadding = Rect()
    private val backgroundDrawable: Drawable = drawable(backgroundRes, context)
    private val textPaint: TextPaint

    init {
        backgroundDrawable.setBounds(
            0,
            0,
            backgroundDrawable.intrinsicWidth,
            backgroundDrawable.intrinsicHeight
        )
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            this.textSize = textSize
            color = textColor
        }

        // These insets feed both getSize and draw, so the reported width and the drawn width
        // agree.
        backgroundDrawable.getPadding(backgroundPadding)
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val width = textPaint.measureText(text, start, end)
        val topToBottom = (paint.fontMetrics.bottom - paint.fontMetrics.top).toInt()
        val textTopToBottom = textPaint.fontMetrics.bottom - textPaint.fontMetrics.top
        // Gap left above and below the background; e.g. line height 40, text height 20, padding 4
        // top and 4 bottom gives (40 - 28) / 2 = 6.
        val marginVertical = (topToBottom - (textTopToBottom + backgroundPadding.top + backgroundPadding.bottom).toInt()) / 2
        backgroundDrawable.setBounds(
            x.toInt(),
            top + marginVertical,
            (x + width + backgroundPadding.left + backgroundPadding.right).toInt(),
            top + topToBottom - marginVertical
        )
        backgroundDrawable.draw(canvas)
        canvas.drawText(
            text,
            start, end,
            x + width / 2f + backgroundPadding.left,
            (top + topToBottom / 2 - (textPaint.descent() + textPaint.ascent()) / 2),
            textPaint
        )
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // fm is left untouched, so the span does not change the line's height.
        val textRounded = textPaint.measureText(text, start, end).roundToInt()
        return textRounded + backgroundPadding.left + backgroundPadding.right
    }
}

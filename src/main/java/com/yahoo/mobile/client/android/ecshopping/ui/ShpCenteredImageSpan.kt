package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * An image span drawn vertically centred on the text line, for example a badge after a title.
 * The span keeps the line's own font metrics, so it never changes the line height.
 */
class ShpCenteredImageSpan(
    context: Context,
    @DrawableRes resourceId: Int
) : ImageSpan(context, resourceId) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            val paintMetrics = paint.fontMetricsInt
            fm.ascent = paintMetrics.ascent
            fm.descent = paintMetrics.descent
            fm.top = paintMetrics.top
            fm.bottom = paintMetrics.bottom
        }
        return bounds.right
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        canvas.save()
        // Centre the drawable between the line's top and bottom around the baseline y.
        val metrics = paint.fontMetricsInt
        val transY = y + (metrics.descent + metrics.ascent) / 2 - drawable.bounds.height() / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}

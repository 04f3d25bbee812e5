package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * An image span drawn centered on the line's text instead of on its baseline, with optional
 * space around the image. A drawable without bounds is given its intrinsic size.
 */
class CenterImageSpan : ImageSpan {

    private var marginLeft = 0
    private var marginRight = 0
    private var marginTop = 0
    private var marginBottom = 0

    constructor(drawable: Drawable) : super(drawable.withBounds())

    constructor(drawable: Drawable, width: Int, height: Int) :
        super(drawable.apply { setBounds(0, 0, width, height) })

    constructor(drawable: Drawable, marginLeft: Int, marginRight: Int, marginTop: Int, marginBottom: Int) :
        super(drawable.withBounds()) {
        this.marginLeft = marginLeft
        this.marginRight = marginRight
        this.marginTop = marginTop
        this.marginBottom = marginBottom
    }

    @JvmOverloads
    constructor(context: Context, bitmap: Bitmap, verticalAlignment: Int = DynamicDrawableSpan.ALIGN_BOTTOM) :
        super(context, bitmap, verticalAlignment)

    /**
     * The drawable is tinted with [colorFilter].
     */
    constructor(context: Context, @DrawableRes resource: Int, width: Int, height: Int, @ColorInt colorFilter: Int) :
        super(
            requireNotNull(ContextCompat.getDrawable(context, resource)).mutate().apply {
                setBounds(0, 0, width, height)
                this.colorFilter = PorterDuffColorFilter(colorFilter, PorterDuff.Mode.SRC_IN)
            }
        )

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        fm?.let {
            val fontMetrics = paint.fontMetricsInt
            val fontHeight = fontMetrics.descent - fontMetrics.ascent
            val imageHeight = bounds.height() + marginTop + marginBottom
            // The line grows evenly above and below when the image is taller than the text.
            val extra = (imageHeight - fontHeight).coerceAtLeast(0) / 2
            it.ascent = fontMetrics.ascent - extra
            it.top = it.ascent
            it.descent = fontMetrics.descent + extra
            it.bottom = it.descent
        }
        return marginLeft + bounds.right + marginRight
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
        val fontMetrics = paint.fontMetricsInt
        // The middle of the text is halfway between its ascent and descent around the baseline y.
        val textCenter = y + (fontMetrics.descent + fontMetrics.ascent) / 2
        val transY = textCenter - (drawable.bounds.height() + marginTop + marginBottom) / 2 + marginTop
        canvas.save()
        canvas.translate(x + marginLeft, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    private companion object {
        fun Drawable.withBounds(): Drawable = apply {
            if (bounds.isEmpty) {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        }
    }
}

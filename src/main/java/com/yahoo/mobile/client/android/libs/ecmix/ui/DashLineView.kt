package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.base.R

/**
 * Custom view for a vertical line with customizable capped dashes.
 *
 * You can customize the width of each dash, the gap between dashes,
 * and whether each dash is drawn centered in the view or cut in half at its left edge.
 *
 * The following XML attributes are supported:
 * - `android:dashWidth`
 * - `android:dashGap`
 * - `android:fillColor`
 * - `showHalfDash` (default is false)
 */
@StabilityInferred(parameters = 0)
class DashLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint: Paint
    private var style: Style

    init {
        paint = Paint().apply {
            isAntiAlias = true
        }

        style = Style().also {
            it.readStyledAttributes(context, attrs)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // A zero or negative dashWidth draws nothing.
        if (style.dashWidth > 0) {
            paint.color = style.fillColor
            val dashWidth = style.dashWidth
            val gapSize = style.dashGap
            // With showHalfDash the center sits on the left edge, so only the right half of each
            // circle is inside the view. Otherwise it sits at the middle of the 2 * dashWidth wide
            // view.
            val sx = if (style.showHalfDash) 0f else dashWidth
            // dashWidth is the circle radius. Centers step by gapSize + 2 * dashWidth, leaving
            // half a gap at the top. For example, dashWidth 3 and gap 4 give centers 5, 15, 25 and
            // circles spanning 2..8 and 12..18.
            var cy = gapSize / 2 + dashWidth
            // A circle whose center is above the bottom edge is still drawn and may be clipped
            // there.
            while (cy < height) {
                canvas.drawCircle(sx, cy, dashWidth, paint)
                cy += gapSize + 2 * dashWidth
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Don't use the width spec sent by the parent, but make its own bounds of 2 * dashWidth.
        val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        // toInt truncates, so a dashWidth of 2.75 gives a width of 5.
        setMeasuredDimension((2 * style.dashWidth).toInt(), height)
    }

    /**
     * Set cap fill color.
     */
    @JvmName("setFillColor")
    fun setFillColor(@ColorInt color: Int) {
        style.fillColor = color
        postInvalidateOnAnimation()
    }

    /**
     * Replace given style
     */
    @JvmName("setStyle")
    fun setStyle(style: Style) {
        // The Style is kept by reference, so later changes to it also show on this view's next
        // draw.
        this.style = style
        postInvalidateOnAnimation()
    }

    @StabilityInferred(parameters = 0)
    class Style {

        var dashWidth = 0f

        var dashGap = 0f

        @ColorInt
        var fillColor: Int = 0

        var showHalfDash = false

        /**
         * Missing attributes fall back to 0, color 0 (transparent) and false.
         */
        private fun readValues(typedArray: TypedArray) {
            dashWidth =
                typedArray.getDimension(R.styleable.DashLineView_android_dashWidth, 0f)
            dashGap =
                typedArray.getDimension(R.styleable.DashLineView_android_dashGap, 0f)
            fillColor =
                typedArray.getColor(R.styleable.DashLineView_android_fillColor, 0)
            showHalfDash =
                typedArray.getBoolean(R.styleable.DashLineView_showHalfDash, false)
        }

        fun readStyledAttributes(context: Context, @StyleRes styleRes: Int) {
            context.obtainStyledAttributes(
                styleRes, R.styleable.DashLineView
            ).also {
                readValues(it)
                // The array is recycled only after every value is read and must not be used
                // afterwards.
                it.recycle()
            }
        }

        fun readStyledAttributes(context: Context, attrs: AttributeSet?) {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.DashLineView, 0, 0
            )
            readValues(typedArray)
            typedArray.recycle()
        }
    }
}

package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecstore.core.R

/**
 * Dotted line view.
 * Drawing circle with specific style.
 * To draw a vertical dotted line. (height with match_parent, match_constant or exact DP)
 */
class StoDottedLineView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0): View(context, attrs, defStyleAttr) {

    private var dotRadius = 0f
    private var dotGap = 0
    private var dotColor = 0
    private var showHalf = false

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.StoDottedLineView, 0, 0).let { array ->
            dotRadius = array.getDimensionPixelSize(R.styleable.StoDottedLineView_dotRadius, 0).toFloat()
            dotGap = array.getDimensionPixelSize(R.styleable.StoDottedLineView_dotGap, 0)
            dotColor = array.getColor(R.styleable.StoDottedLineView_dotColor, 0)
            showHalf = array.getBoolean(R.styleable.StoDottedLineView_dotShowHalf, false)
            // The typed array has to be recycled after it is read, which is why the values are
            // copied into fields first.
            array.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (dotRadius > 0) {
            paint.color = dotColor
            // A center x of 0 clips the left half of every dot against the view's edge.
            val centerX = if (showHalf) 0f else dotRadius
            // The integer division drops odd gap pixels. With radius 4 and gap 6 the first center
            // is 7, and later centers are at 17, 27 and so on.
            var offset = dotRadius + dotGap / 2 // first center point
            while (offset < height) {
                canvas.drawCircle(centerX, offset, dotRadius, paint)
                offset += dotRadius * 2 + dotGap
            }
        }
    }

    /**
     * The width fits the dot diameter; the height follows the default size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width comes from the radius alone and ignores widthMeasureSpec, so it truncates to
        // whole pixels.
        setMeasuredDimension((dotRadius * 2).toInt(), getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))

    }

    /**
     * Change the dot color and update dot
     * @param color the dot color
     */
    fun setDotColor(@ColorInt color: Int) {
        dotColor = color
        // Only the color changes, so a redraw is enough and no layout is requested.
        postInvalidateOnAnimation()
    }
}

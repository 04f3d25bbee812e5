/*
 * Draws a vertical line of round dots down the horizontal centre of the view. Dot size, gap and
 * colour come from the DottedLine styleable attributes, which default to 0, 0 and transparent. The
 * paint and its dash effect are built once during construction, and setDotColor later changes only
 * the colour.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpDottedLine @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var paint: Paint? = null

    init {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DottedLine, defStyleAttr, 0)
        // dotSize is used as the circle radius, so each dot is twice this wide. The float
        // dimension is truncated to whole pixels.
        val dotSize = typedArray.getDimension(R.styleable.DottedLine_dotSize, 0f).toInt()
        val dotGap = typedArray.getDimension(R.styleable.DottedLine_dotGap, 0f).toInt()
        val dotColor = typedArray.getColor(R.styleable.DottedLine_dotColor, Color.TRANSPARENT)
        typedArray.recycle()

        paint = Paint().apply {
            color = dotColor
            style = Paint.Style.FILL
        }

        val dot = Path()
        dot.addCircle(0f, 0f, dotSize.toFloat(), Path.Direction.CW)

        // The circle is stamped every dotGap pixels along the line, so dotGap is the
        // centre-to-centre advance, not the empty space between dots.
        paint?.pathEffect = PathDashPathEffect(
            dot,
            dotGap.toFloat(),
            0f,
            PathDashPathEffect.Style.ROTATE
        )

        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint?.let {
            canvas.drawLine(
                (width / 2).toFloat(), 0f,
                (width / 2).toFloat(), height.toFloat(), it
            )
        }
    }

    fun setDotColor(@ColorInt dotColor: Int) {
        paint?.color = dotColor
        // Redraw so the new colour shows on the next frame.
        invalidate()
    }
}

/*
 * Draws a vertical line of round dots down the horizontal centre of the view, from its top edge to
 * its bottom edge. The dot radius, the distance between dot centres and the colour come from the
 * styled attributes, and they are baked into one Paint at construction. onDraw reuses that Paint.
 * setDotColor changes only its colour, so the dot shape and spacing stay as they were set.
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

class DottedLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * Assigned once in initView, so it is non-null from construction on; the null checks in onDraw
     * and setDotColor never skip.
     */
    private var paint: Paint? = null

    init {
        initView(context, attrs, defStyle)
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DottedLine, defStyle, 0)

        // Both dimensions are truncated to whole pixels, for example 2.5px becomes 2.
        val dotSize = typedArray.getDimension(R.styleable.DottedLine_dotSize, 0f).toInt()
        val dotGap = typedArray.getDimension(R.styleable.DottedLine_dotGap, 0f).toInt()
        val dotColor = typedArray.getColor(R.styleable.DottedLine_dotColor, Color.TRANSPARENT)
        typedArray.recycle()

        val dottedPaint = Paint()
        dottedPaint.apply {
            color = dotColor
            style = Paint.Style.FILL
        }
        paint = dottedPaint

        // dotSize is used as the circle's radius, so each dot is 2 × dotSize wide. With dotSize 2
        // and dotGap 8, 4px dots are stamped every 8px, leaving 4px of empty line between them.
        val circlePath = Path().apply {
            addCircle(0f, 0f, dotSize.toFloat(), Path.Direction.CW)
        }
        dottedPaint.apply {
            pathEffect = PathDashPathEffect(
                circlePath,
                dotGap.toFloat(),
                0f,
                PathDashPathEffect.Style.ROTATE
            )
        }
        // The dashed Paint is drawn through a software layer rather than the hardware renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // width / 2 is integer division, so a 5px-wide view draws at x = 2.
        paint?.let { dottedPaint ->
            canvas.drawLine(
                (this.width / 2).toFloat(),
                0f,
                (this.width / 2).toFloat(),
                this.height.toFloat(),
                dottedPaint
            )
        }
    }

    /**
     * The path effect set in initView is kept, so only the fill colour of the dots changes.
     */
    fun setDotColor(@ColorInt color: Int) {
        paint?.color = color
        invalidate()
    }

}

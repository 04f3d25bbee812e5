/*
 * Draws a ring in the whole colour, then an arc over it in the partial colour whose length is
 * ratio times 360 degrees. Setting ratio redraws the view, but the colour setters do not. Both
 * colours are read from attributes only when the whole colour is given.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R

@StabilityInferred(parameters = 0)
class AucCirclePercentageView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrSet, defStyleAttr) {
    /**
     * Intended as a fraction: 0.25 gives a 90-degree arc.
     */
    private var _ratio: Float = 0f
    /**
     * In raw pixels, not scaled for density.
     */
    private val strokeWidth: Float = 12F
    private val paint: Paint = Paint()
    private val rect: RectF = RectF()
    private var wholeColor: Int = Color.BLACK
    private var partialColor: Int = Color.WHITE

    init {
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE

        attrSet?.let {
            context.obtainStyledAttributes(it, R.styleable.AucCirclePercentageView).apply {
                // Without a whole colour the partial colour attribute is ignored, and black and
                // white stay as the colours.
                if (hasValue(R.styleable.AucCirclePercentageView_auc_cpv_whole_color)) {
                    wholeColor = getColor(R.styleable.AucCirclePercentageView_auc_cpv_whole_color, Color.BLACK)
                    partialColor = getColor(R.styleable.AucCirclePercentageView_auc_cpv_partial_color, Color.WHITE)
                }
                recycle()
            }
        }
    }

    var ratio: Float
        get() = _ratio
        set(value) {
            _ratio = value
            invalidate()
        }

    fun setPartialColor(partialColor: Int) {
        // Shows only on the next redraw, such as after ratio is set.
        this.partialColor = partialColor
    }

    fun setWholeColor(wholeColor: Int) {
        this.wholeColor = wholeColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val right = width - strokeWidth
        val bottom = height.toFloat()
        val endAngle = 360 * _ratio
        // The oval is inset by the full stroke width: a 100 by 100 view gives (12, 12, 88, 88),
        // leaving 6 px beyond the stroke. It is a circle only when width equals height.
        rect.set(strokeWidth, strokeWidth, right, bottom - strokeWidth)
        paint.color = wholeColor
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = partialColor
        // The negated sweep runs counterclockwise from the 3 o'clock position: ratio 0.25 draws
        // from 0 to -90 degrees.
        canvas.drawArc(rect, 0f, -endAngle, false, paint)
    }
}

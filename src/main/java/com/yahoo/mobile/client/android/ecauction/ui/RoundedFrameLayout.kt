/*
 * Clips every child to a rounded rectangle whose corners come from the radius and type attributes.
 * The path is rebuilt in onSizeChanged, and each drawChild call clips the canvas to it for that
 * child only.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * A [FrameLayout] that is able to draw rounded child.
 *
 * ------------
 * |          |
 * |          |
 * |_Original_|
 *
 *      ↓
 *
 *   /--------\
 *  /          \
 * /  Rounded   \
 * --------------
 */
class RoundedFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var radius = 0f
    /**
     * Corner radii as x,y pairs in Path order: top-left, top-right, bottom-right, bottom-left.
     */
    private val radiusArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    private val path = Path()
    private val rectF = RectF()
    private var roundType = 0

    init {
        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.AucRoundedFrameLayout, defStyle, 0
        )
        // When the attribute is absent, the radius is 5 pixels.
        radius = ta.getDimensionPixelOffset(
            R.styleable.AucRoundedFrameLayout_auc_rfl_radius,
            DEFAULT_ROUNDED_RADIUS
        ).toFloat()
        // Values other than the TOP and BOTTOM constants fall into the all-corners branch.
        roundType = ta.getInt(R.styleable.AucRoundedFrameLayout_auc_rfl_type, ALL)
        ta.recycle()
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Save and restoreToCount keep the clip to this one child, so it does not affect later
        // drawing.
        val canvasSaveCount = canvas.save()
        canvas.clipPath(path)
        val returnValue = super.drawChild(canvas, child, drawingTime)
        canvas.restoreToCount(canvasSaveCount)
        return returnValue
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        path.reset()
        when (roundType) {
            // Indices 0 to 3 are the two top corners; 4 to 7 are the two bottom ones.
            TOP -> for (i in 0..3) {
                radiusArray[i] = radius
            }
            BOTTOM -> for (i in 4..7) {
                radiusArray[i] = radius
            }
            else -> for (i in 0..7) {
                radiusArray[i] = radius
            }
        }

        // The indexed assignment calls RectF.set(0, 0, w, h), which covers the whole view.
        rectF[0f, 0f, w.toFloat()] = h.toFloat()
        path.addRoundRect(rectF, radiusArray, Path.Direction.CCW)
        path.close()
    }

    companion object {
        private const val ALL = 0
        private const val TOP = 1
        private const val BOTTOM = 2
        private const val DEFAULT_ROUNDED_RADIUS = 5
    }
}

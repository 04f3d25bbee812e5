/*
 * Clips a FrameLayout's children to a rounded rectangle whose four corner radii can differ. The
 * radii are read from layout attributes at construction and packed by setRadius into an
 * eight-value array. Each dispatchDraw builds a path from that array and the canvas size, clips to
 * it, and draws the children inside a save/restore pair. Calling setRadius later invalidates the
 * view, so the next draw uses the new radii.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.tripledots.R

class RoundFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var rect = RectF()
    private var path = Path()
    /**
     * Holds an x and y radius pair for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left, which is the order Path.addRoundRect reads.
     */
    private val roundedRadiusArray = FloatArray(8)

    private var cornerRadiusTopLeft: Float
    private var cornerRadiusTopRight: Float
    private var cornerRadiusBottomLeft: Float
    private var cornerRadiusBottomRight: Float

    init {
        // A missing attribute defaults to 0, which gives a square corner.
        val value = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout, defStyleAttr, 0)
        cornerRadiusTopLeft = value.getDimensionPixelSize(R.styleable.RoundFrameLayout_roundFrame_cornerRadius_topLeft, 0).toFloat()
        cornerRadiusTopRight = value.getDimensionPixelSize(R.styleable.RoundFrameLayout_roundFrame_cornerRadius_topRight, 0).toFloat()
        cornerRadiusBottomLeft = value.getDimensionPixelSize(R.styleable.RoundFrameLayout_roundFrame_cornerRadius_bottomLeft, 0).toFloat()
        cornerRadiusBottomRight = value.getDimensionPixelSize(R.styleable.RoundFrameLayout_roundFrame_cornerRadius_bottomRight, 0).toFloat()
        value.recycle()

        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Arguments go in setRadius order, with bottom-right before bottom-left, not in the order
        // the fields are declared.
        setRadius(cornerRadiusTopLeft, cornerRadiusTopRight, cornerRadiusBottomRight, cornerRadiusBottomLeft)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val count = canvas.save()
        path.reset()
        // For a 200 by 100 canvas with every radius at 16, each corner of the 200 by 100 rectangle
        // is rounded by 16 pixels.
        rect.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        path.addRoundRect(rect, roundedRadiusArray, Path.Direction.CW)
        canvas.clipPath(path)

        super.dispatchDraw(canvas)

        // Restoring removes the clip, so drawing after the children is not clipped.
        canvas.restoreToCount(count)
    }

    fun setRadius(
        cornerRadiusTopLeft: Float,
        cornerRadiusTopRight: Float,
        cornerRadiusBottomRight: Float,
        cornerRadiusBottomLeft: Float
    ) {
        roundedRadiusArray[0] = cornerRadiusTopLeft
        roundedRadiusArray[1] = cornerRadiusTopLeft
        roundedRadiusArray[2] = cornerRadiusTopRight
        roundedRadiusArray[3] = cornerRadiusTopRight
        roundedRadiusArray[4] = cornerRadiusBottomRight
        roundedRadiusArray[5] = cornerRadiusBottomRight
        roundedRadiusArray[6] = cornerRadiusBottomLeft
        roundedRadiusArray[7] = cornerRadiusBottomLeft

        invalidate()
    }
}

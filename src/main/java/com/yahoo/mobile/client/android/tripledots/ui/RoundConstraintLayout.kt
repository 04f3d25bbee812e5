package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout whose children are clipped to rounded corners, each with its own radius
 * (see [setRadius]); a message bubble uses it for its card.
 */
open class RoundConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val rect = RectF()
    private val path = Path()

    /**
     * The x and y radius of each corner, clockwise from top-left, as Path.addRoundRect takes them.
     */
    val roundedRadiusArray = FloatArray(8)

    /**
     * Only children are clipped; the view's own background keeps square corners.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val count = canvas.save()
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, roundedRadiusArray, Path.Direction.CW)
        canvas.clipPath(path)

        super.dispatchDraw(canvas)

        canvas.restoreToCount(count)
    }

    fun setRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        roundedRadiusArray[0] = topLeft
        roundedRadiusArray[1] = topLeft
        roundedRadiusArray[2] = topRight
        roundedRadiusArray[3] = topRight
        roundedRadiusArray[4] = bottomRight
        roundedRadiusArray[5] = bottomRight
        roundedRadiusArray[6] = bottomLeft
        roundedRadiusArray[7] = bottomLeft

        invalidate()
    }
}

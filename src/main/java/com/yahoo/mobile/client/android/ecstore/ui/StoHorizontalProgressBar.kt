/*
 * Draws a horizontal progress bar as a rounded background rectangle that fills the view. A rounded
 * value rectangle is then drawn from the left edge, its width being progress/max of the view
 * width. SRC_ATOP compositing keeps the value inside the background's rounded shape. Colors, max
 * and corner radius come from XML attributes. Setting progress, max, valueColor or the background
 * color schedules a redraw, and animateProgress tweens progress toward a target.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.yahoo.mobile.client.android.ecstore.core.R

class StoHorizontalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Holds the bar's background color; the override below writes here instead of to the View
     * background.
     */
    private var backgroundColor: Int = 0
    var valueColor: Int = 0
        set(value) {
            field = value
            postInvalidateOnAnimation()
        }
    private var radius: Float = 0f

    /**
     * Not clamped; the SRC_ATOP pass keeps any overflow inside the background shape.
     */
    var progress: Float = 0f
        set(currentProgress) {
            field = currentProgress
            postInvalidateOnAnimation()
        }

    /**
     * Divides progress in onDraw; defaults to 100 from attributes.
     */
    var max: Float = 0f
        set(value) {
            field = value
            postInvalidateOnAnimation()
        }

    private val paint: Paint = Paint()
    private val drawRectF: RectF = RectF()
    /**
     * SRC_ATOP paints the source only where pixels already exist, so the value rectangle is
     * clipped to the drawn background.
     */
    private val modeSrcAtop = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoHorizontalProgressBar)
        backgroundColor = typedArray.getColor(
            R.styleable.StoHorizontalProgressBar_backgroundColor,
            Color.LTGRAY
        )
        valueColor = typedArray.getColor(
            R.styleable.StoHorizontalProgressBar_valueColor,
            Color.BLUE
        )
        max = typedArray.getFloat(
            R.styleable.StoHorizontalProgressBar_maxValue,
            100f
        )
        // A corner radius of 0 draws square corners.
        radius = typedArray.getDimensionPixelSize(
            R.styleable.StoHorizontalProgressBar_roundRadius,
            0
        ).toFloat()
        typedArray.recycle()
        paint.isAntiAlias = true
        // A software layer gives the view its own buffer, so SRC_ATOP combines only with this
        // view's background pass.
        super.setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun animateProgress(value: Float, duration: Long) {
        // Animates from the current progress to the target, so a second call continues from
        // wherever the bar is at that moment.
        val valueAnimator = ValueAnimator.ofFloat(progress, value)
        valueAnimator.addUpdateListener {
            progress = it.animatedValue as Float
            postInvalidateOnAnimation()
        }
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.duration = duration
        valueAnimator.start()
    }

    override fun onDraw(canvas: Canvas) {
        // Resets the mode left from the previous frame so the background draws normally.
        paint.xfermode = null

        // Draw background
        paint.color = backgroundColor
        drawRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(drawRectF, radius, radius, paint)

        // Draw progress value (direction of left to right)
        paint.xfermode = modeSrcAtop
        paint.color = valueColor
        // Example: width 200, progress 30 and max 100 give a value rectangle 60 px wide.
        drawRectF.set(0f, 0f, width * progress / max, height.toFloat())
        canvas.drawRoundRect(drawRectF, radius, radius, paint)
    }

    /**
     * Redraws with the new color; no background drawable is set on the view.
     */
    override fun setBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        postInvalidateOnAnimation()
    }
}

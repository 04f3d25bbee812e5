/*
 * A MaterialTextView that paints a pill-shaped track and a gradient-filled progress pill behind
 * its text. The constructor reads the colors and starting progress from styled attributes, forces
 * 2dp of vertical padding, and builds a horizontal gradient of unit width. onLayout records the
 * size and sets the corner radius to half the height. onDraw stretches the gradient across the
 * current fill, clips the fill, and then lets the text draw on top. setProgress caps the value and
 * requests a redraw.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import com.google.android.material.textview.MaterialTextView
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import kotlin.math.max

/**
 * A text view that draws a rounded rectangle progress bar behind its text.
 */
class ECSuperRoundRectProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialTextView(context, attrs, defStyleAttr) {

    /**
     * A 1dp inset between the track edge and the fill on every side.
     */
    private val innerPadding: Float
    private var progress: Float = 0f
    private var radius: Float = 0f
    /**
     * These private fields hide the View's width and height inside this class; they are set only
     * in onLayout and stay 0 until the first layout.
     */
    private var width: Float = 0f
    private var height: Float = 0f
    private val backgroundRect: RectF
    private val backgroundPaint: Paint
    private val shader: Shader
    private val shaderMatrix: Matrix
    private val progressRect: RectF
    private val clipRect: RectF

    private val progressPaint: Paint

    init {
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.ECSuperRoundRectProgressBar,
            defStyleAttr,
            0
        )

        val backgroundColor = attributes.getColor(
            R.styleable.ECSuperRoundRectProgressBar_backgroundColor,
            Color.BLACK
        )
        val progressColorStart = attributes.getColor(
            R.styleable.ECSuperRoundRectProgressBar_progressColorStart,
            Color.WHITE
        )
        val progressColorEnd = attributes.getColor(
            R.styleable.ECSuperRoundRectProgressBar_progressColorEnd,
            Color.WHITE
        )
        val initProgress = attributes.getFloat(R.styleable.ECSuperRoundRectProgressBar_progress, 0f)

        attributes.recycle()

        innerPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics
        )

        val defaultVPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics
        ).toInt()

        // Replaces any left and right padding with 0 and sets the top and bottom padding to 2dp.
        setPadding(0, defaultVPadding, 0, defaultVPadding)

        backgroundRect = RectF()
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            color = backgroundColor
        }

        progressRect = RectF()
        progressPaint = Paint().apply {
            isAntiAlias = true
            // The gradient runs from x=0 to x=1; onDraw scales it so the full start-to-end color
            // range always spans the current fill, whatever the progress.
            shader = LinearGradient(
                0F,
                0F,
                1F,
                0F,
                progressColorStart,
                progressColorEnd,
                Shader.TileMode.CLAMP
            )
        }
        this.shader = progressPaint.shader
        shaderMatrix = Matrix()
        clipRect = RectF()
        setProgress(initProgress)
    }

    override fun onDraw(canvas: Canvas) {
        // draw background
        backgroundRect.set(0f, 0f, width, height)
        canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint)

        // draw progress
        val progressWidth = (width - innerPadding * 2) * progress
        // Local inner height, which hides the field; for example, an outer height of 44px with a
        // 2px inset gives 40px.
        val height = height - innerPadding * 2

        // For example, a width of 200px, a 2px inset and progress 0.5 give a fill of 98px, so the
        // gradient is stretched to 98 by 40.
        shaderMatrix.setScale(progressWidth, height)
        shader.setLocalMatrix(shaderMatrix)

        // The pill is kept at least as wide as it is tall, so its left end stays round; at a 10px
        // fill and 40px height it is drawn 40px wide and then clipped to 10px.
        val right = max(progressWidth, height) + innerPadding
        val bottom = height + innerPadding

        progressRect.set(innerPadding, innerPadding, right, bottom)
        // Save and restore confine the clip to the fill, so the text drawn by super afterward is
        // not clipped.
        canvas.save()
        clipRect.set(innerPadding, innerPadding, progressWidth + innerPadding, bottom)
        canvas.clipRect(clipRect)
        canvas.drawRoundRect(progressRect, radius, radius, progressPaint)
        canvas.restore()

        // The text is drawn last so it sits above the track and the fill.
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = (right - left).toFloat()
        height = (bottom - top).toFloat()
        // Half the height makes both ends of the track fully round.
        radius = height / 2
    }

    /**
     * Set progress.
     * A value of 0 means the progress is empty and 1 means the progress is complete.
     *
     * @param progress Float
     */
    fun setProgress(progress: Float) {
        // Values above 1 become 1, and values below 0 are kept as they are.
        this.progress = progress.coerceAtMost(1f)
        invalidate()
    }
}

/*
 * Draws one bar as a filled rectangle whose height is animated, with its size taken from dimension
 * resources. A lazily created animator repeats forever in reverse; each update stores the new
 * height and invalidates the view, so onDraw repaints it. The animator is exposed through
 * getAnimator for callers to drive, and detaching from the window pauses it and drops its
 * listeners.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DimenRes
import com.dratemex.mobile.client.android.player.ui.CustomValueAnimatorOfFloat
import com.dratemex.mobile.client.android.player.ui.R

class SoundWaveBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    @DimenRes private val barWidth = resources.getDimension(R.dimen.soundwave_bar_width).toInt()
    @DimenRes internal val barHeight = resources.getDimension(R.dimen.soundwave_bar_height).toInt()

    private val barPaint = Paint().apply {
        color = resources.getColor(R.color.color_purple)
        style = Paint.Style.FILL
    }
    private var currentBarHeight = 0F
    /**
     * Setting the duration reads heightAnimator, which creates the animator if it does not exist
     * yet, so the new duration always reaches it.
     */
    var animationDurationMs: Long = 750
        set(value) {
            heightAnimator.duration = value
            field = value
        }

    /**
     * The animator is built lazily, on first access from the duration setter, getAnimator or
     * onDetachedFromWindow, using barHeight and the duration current at that moment.
     */
    private val heightAnimatorLazy = lazy {
            CustomValueAnimatorOfFloat(
                {},
                { currentBarHeight = it; invalidate() },
                {},
                animationDurationMs,
                floatArrayOf(barHeight.toFloat()))
    .apply {
                // With INFINITE and REVERSE, the height runs to its target and back without end,
                // each direction taking animationDurationMs (750 ms by default).
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
    }

    private val heightAnimator by heightAnimatorLazy
    val getAnimator: ValueAnimator
        get() = heightAnimator

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing rather than cancelling keeps the animator's position, and removeAllListeners
        // drops the Animator listeners registered on it.
        heightAnimator.pause()
        heightAnimator.removeAllListeners()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Flip the canvas vertically so the bar grows upward from the bottom edge
        canvas.run {
            save()
            translate(0f, this@SoundWaveBar.height.toFloat())
            scale(1f, -1f)
            // After the flip, y = 0 is the bottom edge; with a view height of 40 and
            // currentBarHeight of 10, the bar covers screen y 30 to 40.
            drawRect(0f, currentBarHeight, barWidth.toFloat(), 0f,barPaint)
            restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // resolveSizeAndState asks for the bar's own dimensions, takes an exact spec as given,
        // caps the size at an at-most limit, and overrides the size measured by super.
        val width = resolveSizeAndState(barWidth, widthMeasureSpec, 0)
        val height = resolveSizeAndState(barHeight, heightMeasureSpec,0)
        setMeasuredDimension(width, height)
    }


}

/*
 * Draws a horizontal bar whose filled part is proportional to count over totalCount, in brighter
 * white over a fainter white remainder. onSizeChanged records the size and onDraw reads it.
 * animateCountTo moves count from its current value to the target over 400ms and requests a redraw
 * on each frame. Only the animator requests redraws.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

import kotlin.math.max
import kotlin.math.min

class CountBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attributeSet, defStyle) {

    var count: Int = 0
        set(value) {
            // A negative value is ignored and the previous value is kept.
            if (value < 0) return
            field = value
        }

    var totalCount: Int = 0
        set(value) {
            if (value < 0) return
            field = value
        }

    private var viewWidth = 0
    private var viewHeight = 0

    private val backgroundPaint = Paint().apply {
        color = color(R.color.sto_white)
        alpha = BACKGROUND_ALPHA
    }
    private val countPaint = Paint().apply {
        color = color(R.color.sto_white)
        alpha = COUNT_ALPHA
    }
    private val countAnimator = ValueAnimator().apply {
        duration = 400
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener { animator ->
            count = animator.animatedValue as Int
            postInvalidateOnAnimation()
        }
    }

    companion object {
        private const val BACKGROUND_ALPHA = 38
        private const val COUNT_ALPHA = 89
    }

    private fun drawPointsBar(canvas: Canvas) {
        val barWidth = viewWidth
        val barHeight = viewHeight
        val fillBarWidth = getFillBarWidth()
        val startX = 0
        val startY = 0
        val endX = barWidth
        val endY = barHeight

        canvas.drawRect(startX.toFloat(), startY.toFloat(), fillBarWidth.toFloat(), endY.toFloat(), countPaint)

        // A full bar skips the background rect.
        if (fillBarWidth == barWidth) return

        // The remainder starts one pixel past the fill, capped at the right edge.
        canvas.drawRect(min(fillBarWidth + 1, endX).toFloat(), startY.toFloat(), endX.toFloat(), endY.toFloat(), backgroundPaint)
    }

    private fun getFillBarWidth(): kotlin.Int {
        val count = this.count
        val totalCount = this.totalCount
        val barWidth = viewWidth
        // The width is rounded half up and capped at the bar width. For example, count 1, total 3
        // and width 100 give 33.83, which becomes 33. Count 10 and total 5 would give twice the
        // width, so it is capped at 100.
        return if (count == 0 || totalCount == 0) 0 else min((count.toFloat() / totalCount * barWidth + 0.5).toInt(), barWidth)
    }

    fun animateCountTo(count: Int) {
        val countFrom = this.count
        // The animation starts from the current count, even partway through a running animation,
        // and a negative target becomes 0.
        countAnimator.setIntValues(countFrom, max(0, count))
        countAnimator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawPointsBar(canvas)
    }

    override fun onSizeChanged(w: kotlin.Int, h: kotlin.Int, oldw: kotlin.Int, oldh: kotlin.Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Until the first layout both sizes are 0, so nothing visible is drawn.
        viewWidth = w;
        viewHeight = h;
    }
}

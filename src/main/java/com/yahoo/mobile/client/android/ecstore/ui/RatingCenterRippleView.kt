/*
 * Draws three white circles at the view's center that grow and fade in a loop, each starting a
 * third of the cycle after the one before. One ValueAnimator per ripple writes that ripple's
 * radius and alpha, then asks for a redraw; onDraw only reads those values. setEnableAnimation
 * records whether ripples should run, and attach uses that flag to start them again after detach
 * has cancelled them.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import java.lang.ref.WeakReference

class RatingCenterRippleView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val HALO_ANIM_DURATION = 4800L
    }

    /**
     * curRadius and curAlpha begin at 0, so a ripple is invisible until its animator first updates
     * it.
     */
    private class RippleInfo(val maxRadius: Float, val startDelay: Long) {
        var curRadius = 0f
        var curAlpha = 0
    }

    init {
        // Resource lookups below need an application context in the layout preview
        if (isInEditMode) {
            ContextRegistry.setApplicationContextRef(WeakReference(context))
        }
    }

    private val paint: Paint = Paint().apply {
        color = Color.WHITE
    }

    /**
     * The three delays are 0, 1600 and 3200 ms; a start delay is applied only on first start, so
     * the stagger carries through each 4800 ms repeat.
     */
    private val ripples = listOf(
        RippleInfo(getDp(49), 0L),
        RippleInfo(getDp(49), HALO_ANIM_DURATION / 3),
        RippleInfo(getDp(49), HALO_ANIM_DURATION / 3 * 2)
    )
    /**
     * Animators are built at construction but started only by setEnableAnimation or on attach.
     */
    private val animators = ripples.map { createAnimator(it) }
    private var isAnimationEnabled = false

    private fun createAnimator(info: RippleInfo): ValueAnimator {
        // Starting radius in pixels; each ripple grows from 18 dp out to its 49 dp maximum.
        val pxValue = 18.getDpInt()

        return ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            startDelay = info.startDelay
            duration = HALO_ANIM_DURATION
            addUpdateListener { animation ->
                val percent = animation.animatedValue as Float
                // At percent 0.5 the radius is 18 + 31 × 0.5 = 33.5 dp and the alpha is 64,
                // falling from 128 at the start to 0 at the end.
                info.curRadius = pxValue + ((info.maxRadius - pxValue) * percent)
                info.curAlpha = ((1 - percent) * 128).toInt()
                postInvalidateOnAnimation()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        ripples.forEach { info ->
            paint.alpha = info.curAlpha
            // Circles are centered in the view whatever its size; the radius does not scale with
            // the view.
            canvas.drawCircle(width * 0.5f, height * 0.5f, info.curRadius, paint)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAnimationEnabled) {
            // The running check keeps an animator that is already going from being restarted.
            animators.forEach { if (!it.isRunning) it.start() }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancel keeps isAnimationEnabled, so the next attach restarts the ripples.
        animators.forEach { it.cancel() }
        super.onDetachedFromWindow()
    }

    fun setEnableAnimation(enable: Boolean) {
        isAnimationEnabled = enable
        animators.forEach {
            when {
                enable && !it.isRunning -> it.start()
                // end() jumps the value to 1, leaving the ripple at its maximum radius with alpha
                // 0, so it is no longer visible.
                !enable && it.isRunning -> it.end()
            }
        }
    }
}

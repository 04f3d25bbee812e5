/*
 * A view that fills one half of itself with a shape whose inner edge is curved, and draws a circle
 * inside that shape, clipped to it. updatePosition sets the centre and chooses the side.
 * resetAnimation restarts the ripple, whose animator grows currentRadius on each frame from zero
 * to half the view's diagonal and then calls performAtEnd.
 */
package com.dratemex.mobile.client.android.player.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.hypot

/**
 * The double-tap-to-seek background: the tapped half of the player, cut by an arc of [arcSize]
 * towards the middle, with a circle that grows from the tap position. [performAtEnd] runs when
 * the circle has filled the area.
 */
class CircleRippleEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Both paints take circleColor, so the circle stands out from the shape only when the colour
     * is translucent and the two layers stack.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val shapePath = Path()

    private var centerX = 0f
    private var centerY = 0f
    private var currentRadius = 0f
    /**
     * Starts on the left, which is the side onSizeChanged builds before any tap.
     */
    private var isLeft = true

    var performAtEnd: () -> Unit = {}

    var circleColor: Int = 0
        set(value) {
            field = value
            backgroundPaint.color = value
            circlePaint.color = value
            invalidate()
        }

    var arcSize: Float = 80f
        set(value) {
            field = value
            updatePath()
            invalidate()
        }

    var animationDuration: Long = DEFAULT_ANIMATION_DURATION
        set(value) {
            field = value
            rippleAnimator.duration = value
        }

    private val rippleAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = animationDuration
        // The radius is proportional to the animated value; for a 1000x600 view, maxRadius is
        // about 583.
        addUpdateListener { animator ->
            currentRadius = maxRadius() * (animator.animatedValue as Float)
            invalidate()
        }
        addListener(object : AnimatorListenerAdapter() {
            // ValueAnimator also calls onAnimationEnd after a cancel, so this flag keeps
            // performAtEnd for runs that reach the end.
            private var cancelled = false

            override fun onAnimationStart(animation: Animator) {
                cancelled = false
                visibility = VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) {
                    currentRadius = 0f
                    invalidate()
                    performAtEnd()
                }
            }
        })
    }

    /**
     * Half the diagonal reaches every corner from the view's centre, but from a tap near an edge
     * it may not cover the far side.
     */
    private fun maxRadius(): Float = hypot(width.toDouble(), height.toDouble()).toFloat() / 2f

    /**
     * Moves the ripple centre to the tap; a tap in the left half draws the left shape.
     */
    fun updatePosition(x: Float, y: Float) {
        centerX = x
        centerY = y
        // A tap exactly on the middle counts as left. The path is rebuilt only when the side
        // changes.
        val left = x <= width / 2f
        if (left != isLeft) {
            isLeft = left
            updatePath()
        }
        invalidate()
    }

    /**
     * Stops a running ripple, applies the given change (such as a new position) and starts over.
     */
    fun resetAnimation(body: () -> Unit) {
        // Cancelling first ends the old run as cancelled, so it does not call performAtEnd.
        // Starting again clears the flag in onAnimationStart.
        rippleAnimator.cancel()
        currentRadius = 0f
        body()
        rippleAnimator.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path depends on width and height, which are zero until layout, so it is rebuilt
        // whenever the size changes.
        updatePath()
    }

    private fun updatePath() {
        val w = width.toFloat()
        val h = height.toFloat()
        val halfWidth = w / 2f
        shapePath.reset()
        // For width 1000 and arcSize 80, the top and bottom corners sit at x=420 and the control
        // point at x=580. The curve's bulge then reaches exactly x=500 at mid-height.
        if (isLeft) {
            shapePath.moveTo(0f, 0f)
            shapePath.lineTo(halfWidth - arcSize, 0f)
            shapePath.quadTo(halfWidth + arcSize, h / 2f, halfWidth - arcSize, h)
            shapePath.lineTo(0f, h)
        } else {
            shapePath.moveTo(w, 0f)
            shapePath.lineTo(halfWidth + arcSize, 0f)
            shapePath.quadTo(halfWidth - arcSize, h / 2f, halfWidth + arcSize, h)
            shapePath.lineTo(w, h)
        }
        shapePath.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Clipping keeps the growing circle inside the half shape.
        canvas.clipPath(shapePath)
        canvas.drawPath(shapePath, backgroundPaint)
        canvas.drawCircle(centerX, centerY, currentRadius, circlePaint)
        canvas.restore()
    }

    companion object {
        private const val DEFAULT_ANIMATION_DURATION = 650L
    }
}

/*
 * Adds an upward over-scroll to the base swipe-refresh layout: once the second child can no longer
 * scroll down, leftover nested scroll pulls it up by a damped amount, at most 200 px, and a hint
 * text is drawn in the gap below it. totalDrag holds the pulled distance. onNestedScrollAccepted
 * resets it, onNestedScroll grows it, onNestedPreScroll gives it back when the finger reverses,
 * and moveTarget applies each change to the child's top. When the nested scroll stops, the child
 * snaps back to top 0, and the listener is told if the pull had reached the full 200 px.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.pow

@StabilityInferred(parameters = 0)
class ShpUpDownSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null) : ShpSwipeRefreshLayout(context, attrs) {

    private var target: View? = null

    /**
     * Pulled distance built from damped moves; zero means not dragged, which hides the hint and
     * skips the snap-back.
     */
    private var totalDrag = 0f

    private val textHint: TextView = AppCompatTextView(context).apply {
        setText(R.string.shp_flash_sale_auto_switch_activity_hint)
        setTextColor(getStyledAttrs(context).getColor(R.attr.shpTextTertiary))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        gravity = Gravity.CENTER
    }

    private val textHintTopSpace =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()

    private val parentOffsetInWindow = IntArray(2)

    internal var upSwipeListener: OnUpSwipeListener? = null

    /**
     * True only when a target exists and cannot scroll further down; a null target gives null,
     * which is not false.
     */
    private fun canDragTargetView(): Boolean {
        ensureTarget()
        return target?.canScrollVertically(1) == false
    }

    private fun ensureTarget() {
        if (target == null) {
            if (childCount > 1) {
                target = getChildAt(1)
            }
        }
    }

    private fun hasTargetViewBeenDrag(): Boolean = totalDrag > 0 && canDragTargetView()

    /**
     * Keeps the child's top within [-200, 0]. Example: top -150 with offset -80 would give -230,
     * so it moves only -50; top -30 with offset 50 would give 20, so it moves 30 to land on 0 and
     * totalDrag resets. Only the bottom clamp skips the redraw.
     */
    internal fun moveTarget(offset: Int) {
        target?.run {
            var newOffset = offset
            val nextTop = top + offset
            if (nextTop < -OVER_SCROLL_TOTAL_DISTANCE) {
                newOffset = -OVER_SCROLL_TOTAL_DISTANCE - top
            } else {
                if (nextTop >= 0) {
                    newOffset = -top
                    totalDrag = 0f
                }
                this@ShpUpDownSwipeRefreshLayout.invalidate()
            }
            ViewCompat.offsetTopAndBottom(this, newOffset)
        }
    }

    /**
     * Damps a pull more as the total nears 200. Example: totalDrag 100, dy 20 gives percent 0.6,
     * factor 2.44 and 8 px after truncation; a dy of 1 yields 0 once the total is positive.
     */
    private fun slowDown(dy: Float): Int {
        // f(x) = 1/(1 + 4 x^2), f(x) in [0, 1], x in [0,+∞)
        val percent = ((totalDrag + dy) / OVER_SCROLL_TOTAL_DISTANCE).toDouble()
        val factor = 1f + 4f * percent.pow(2.0).absoluteValue
        return (dy / factor).toInt()
    }

    /**
     * The hint is never added as a child, so it is laid out by hand and the canvas translated,
     * since draw paints at the view's own origin.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        if (hasTargetViewBeenDrag()) {
            target?.run {
                textHint.layout(
                    0,
                    bottom + textHintTopSpace,
                    this@ShpUpDownSwipeRefreshLayout.width,
                    this@ShpUpDownSwipeRefreshLayout.height)
                canvas.save()
                canvas.translate(0f, textHint.top.toFloat())
                textHint.draw(canvas)
                canvas.restore()
            }
        }
    }

    /**
     * While the child can still scroll down nothing is intercepted, so the child keeps its own
     * scrolling.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (canDragTargetView()) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
    }

    /**
     * A downward finger first returns the pulled distance. Example: totalDrag 30, dy -50 consumes
     * -30 and moves the child down 30; dy -10 consumes all of it, leaving totalDrag 20. The base
     * then gets the same consumed array.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (dy < 0 && hasTargetViewBeenDrag()) {
            if (abs(dy) > totalDrag) {
                consumed[1] = -totalDrag.toInt()
                totalDrag = 0f
            } else {
                consumed[1] = dy
                totalDrag += dy
            }
            moveTarget(-consumed[1])
        }
        super.onNestedPreScroll(target, dx, dy, consumed)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
                                dyUnconsumed: Int) {
        // Ancestors get the leftover first, and the window shift they report is added, so only
        // what remains drives the pull. Any other scroll goes to the base, which hands it to the
        // ancestors itself.
        if (dyUnconsumed > 0 && canDragTargetView()) {
            dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                parentOffsetInWindow)
            val dy = dyUnconsumed + parentOffsetInWindow[1]
            if (dy > 0) {
                val moved = slowDown(dy.toFloat())
                // totalDrag keeps growing even after moveTarget has clamped the child at -200.
                totalDrag += moved
                moveTarget(-moved)
            }
        } else {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        }
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        super.onNestedScrollAccepted(child, target, axes)
        totalDrag = 0f
    }

    override fun onStopNestedScroll(target: View) {
        // this.target is the pulled child, not the parameter; inside run, clearAnimation and
        // startAnimation act on that child.
        this.target?.run {
            if (hasTargetViewBeenDrag()) {
                val animate = object : Animation() {
                    // Each frame moves the child back by from times the time since the last frame,
                    // so with a linear interpolator it reaches 0 at the end. Example: from -200
                    // with time 0 to 0.5 moves it down 100.
                    var from = this@run.top.toFloat()
                    var preValue = 0f
                    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                        val dragValue = interpolatedTime - preValue
                        preValue = interpolatedTime
                        val nextTop = (this@run.top + -(from * dragValue)).toInt()
                        moveTarget(nextTop - this@run.top)
                    }
                }

                animate.duration = ANIMATE_TO_START_DURATION
                animate.interpolator = LinearInterpolator()
                animate.setAnimationListener(object : Animation.AnimationListener {
                    var triggerReleaseCallBack = false

                    override fun onAnimationStart(animation: Animation) {
                        // A full pull lands exactly on -200 because moveTarget clamps there, so
                        // only a pull that hit the limit fires the callback.
                        triggerReleaseCallBack = this@run.top.toInt() == -OVER_SCROLL_TOTAL_DISTANCE
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        if (triggerReleaseCallBack) {
                            upSwipeListener?.onUpSwipeRelease()
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) = Unit
                })
                clearAnimation()
                startAnimation(animate)
            }
        }
        super.onStopNestedScroll(target)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (canDragTargetView()) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    fun setOnUpSwipeListener(onUpSwipeListener: OnUpSwipeListener?) {
        this.upSwipeListener = onUpSwipeListener
    }

    interface OnUpSwipeListener {
        fun onUpSwipeRelease()
    }

    companion object {
        /**
         * Largest upward offset of the child, in pixels, and the denominator in slowDown.
         */
        private const val OVER_SCROLL_TOTAL_DISTANCE = 200

        private const val ANIMATE_TO_START_DURATION = 300L
    }
}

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
import androidx.core.view.ViewCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlin.math.abs
import kotlin.math.pow

/**
 * A SwipeRefreshLayout that additionally lets its content (the child at index 1) be dragged up
 * once it can no longer scroll down, showing a hint text below it.
 *
 * When the drag is released, the content animates back to its original position. If it was released
 * at the full over-scroll distance, the [OnUpSwipeListener] set via [setOnUpSwipeListener] is notified.
 */
class UpDownSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ECSwipeRefreshLayout(context, attrs) {

    companion object {
        /**
         * Maximum upward offset in pixels of the target view; its top ranges from 0 to -200.
         */
        private const val OVER_SCROLL_TOTAL_DISTANCE = 200
        private const val ANIMATE_TO_START_DURATION = 300L
    }

    private val textHint: TextView
    private val textHintTopSpace: Int
    private var target: View? = null
    /**
     * Sum of the damped drags applied so far; greater than 0 exactly while the target sits above
     * its original top.
     */
    private var totalDrag: Float = 0f
    private val parentOffsetInWindow = IntArray(2)
    internal var upSwipeListener: OnUpSwipeListener? = null

    init {
        textHint = AppCompatTextView(context).also {
            it.setText(R.string.shp_flash_sale_auto_switch_activity_hint)
            it.setTextColor(getStyledAttrs(context).getColor(R.attr.shpTextTertiary))
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            it.gravity = Gravity.CENTER
        }
        textHintTopSpace = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
    }

    /**
     * The target may only be dragged up once it cannot scroll further down its own content.
     */
    private fun canDragTargetView(): Boolean {
        ensureTarget()
        return target?.canScrollVertically(1) == false

    }

    private fun ensureTarget() {
        // Index 1 is used because index 0 belongs to the refresh indicator of the parent layout.
        if (target == null && childCount > 1) {
            target = getChildAt(1)
        }
    }

    internal fun moveTarget(distance: Int) {
        var correctedDistance = distance
        target?.let {
            // Never let the target view move beyond its original top.
            val newHeightAfterMove = it.top + correctedDistance
            // Clamps the move so that top never goes below -OVER_SCROLL_TOTAL_DISTANCE, e.g. top
            // -180 with distance -50 is cut to -20.
            if (newHeightAfterMove < -OVER_SCROLL_TOTAL_DISTANCE) {
                correctedDistance = -OVER_SCROLL_TOTAL_DISTANCE - it.top
            } else {
                // Reaching or passing the original top snaps the target back to 0 and clears the
                // drag, which hides the hint.
                if (newHeightAfterMove >= 0) {
                    correctedDistance = -it.top
                    totalDrag = 0f
                }
                invalidate()
            }
            ViewCompat.offsetTopAndBottom(it, correctedDistance)
        }
    }

    /**
     * Damps the drag distance the further the target view has already been dragged.
     */
    private fun slowDown(distance: Float): Int {
        val max = OVER_SCROLL_TOTAL_DISTANCE
        // Divisor is 1 + 4 * ((totalDrag + distance) / 200)^2, e.g. totalDrag 100 and distance 20
        // give 20 / (1 + 4 * 0.36) = 8, so the pull stiffens near the limit.
        return (distance / (1 + abs(((totalDrag + distance) / max).toDouble().pow(2.0) * 4))).toInt()
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        val target = target
        if (hasTargetViewBeenDrag() && target != null) {
            // The hint is laid out below the moved target each frame, so it follows the drag.
            textHint.layout(0, target.bottom + textHintTopSpace, width, height)
            canvas.save()
            canvas.translate(0f, textHint.top.toFloat())
            textHint.draw(canvas)
            canvas.restore()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Unless the content is at its bottom, touches go straight to the children and the
        // pull-to-refresh gesture is not started.
        if (!canDragTargetView()) return false
        return super.onInterceptTouchEvent(event)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // Handles upward finger movement (dy < 0) first so the dragged-up target returns before
        // the child scrolls again.
        if (dy < 0 && hasTargetViewBeenDrag()) {
            // If the scroll back down is larger than what has been dragged (-dy > totalDrag),
            // the view would move beyond its original top, so only -totalDrag is consumed to
            // move it exactly back to that position.
            if (abs(dy) > totalDrag) {
                // Loss of precision.
                consumed[1] = -totalDrag.toInt()
                totalDrag = 0f
            } else {
                // Partial return: the whole dy is consumed and totalDrag shrinks by the same
                // amount.
                consumed[1] = dy
                // Otherwise totalDrag should be decreased by dy.
                totalDrag += dy.toFloat()
            }
            // Scroll distance and view offset have opposite signs.
            moveTarget(-consumed[1])
        }
        // The parent still receives the pre-scroll with consumed already set, so it sees only the
        // remainder.
        super.onNestedPreScroll(target, dx, dy, consumed)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        // Only leftover downward scrolling at the bottom of the content pulls the target up;
        // otherwise the normal refresh handling applies, which hands the scroll to ancestors itself.
        if (dyUnconsumed > 0 && canDragTargetView()) {
            // Get offset to viewport within window.
            dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, parentOffsetInWindow)
            // Get total dyUnconsumed
            val dyUnConsumed = dyUnconsumed + parentOffsetInWindow[1]
            if (dyUnConsumed > 0) {
                val slowedDY = slowDown(dyUnConsumed.toFloat())
                totalDrag += slowedDY
                // Scroll distance and view offset have opposite signs.
                moveTarget(-slowedDY)
            }
        } else {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        }
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        super.onNestedScrollAccepted(child, target, axes)
        // Each new nested scroll starts counting from zero.
        totalDrag = 0f
    }

    override fun onStopNestedScroll(target: View) {
        // When the user stops scrolling, the target view is animated back to its original position,
        // and if it was released at the full over-scroll distance, we trigger a callback.
        val targetView = this.target
        if (hasTargetViewBeenDrag() && targetView != null) {
            val anim = @SuppressLint("AnimatorKeep") object : Animation() {
                // Start offset is captured once; each frame moves the target by -from times the
                // elapsed fraction, so a linear run covers exactly -from.
                var from: Float = targetView.top.toFloat()
                var preValue: Float = 0f
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    val currentStep = interpolatedTime - preValue
                    preValue = interpolatedTime
                    val newHeight = targetView.top + (-from * currentStep)
                    // Goes through moveTarget, so the final frame snaps to 0 and clears totalDrag.
                    moveTarget(newHeight.toInt() - targetView.top)
                }
            }
            anim.duration = ANIMATE_TO_START_DURATION
            anim.interpolator = LinearInterpolator()
            anim.setAnimationListener(object : Animation.AnimationListener {

                var triggerReleaseCallBack = false

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    if (triggerReleaseCallBack) {
                        upSwipeListener?.onUpSwipeRelease()
                    }
                }

                override fun onAnimationStart(animation: Animation) {
                    // Checked at start, before any movement, so the callback fires only if
                    // released at the full -200 offset.
                    triggerReleaseCallBack = targetView.top == -OVER_SCROLL_TOTAL_DISTANCE
                }
            })
            // Cancels any return animation still running from an earlier release.
            targetView.clearAnimation()
            targetView.startAnimation(anim)
        }
        super.onStopNestedScroll(target)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!canDragTargetView()) return false
        return super.onTouchEvent(ev)
    }

    private fun hasTargetViewBeenDrag(): Boolean {
        // Also requires that the content is at its bottom, so the hint and return animation never
        // run while it can still scroll.
        return totalDrag > 0 && canDragTargetView()
    }

    fun setOnUpSwipeListener(upSwipeListener: OnUpSwipeListener?) {
        this.upSwipeListener = upSwipeListener
    }

    interface OnUpSwipeListener {
        fun onUpSwipeRelease()
    }
}

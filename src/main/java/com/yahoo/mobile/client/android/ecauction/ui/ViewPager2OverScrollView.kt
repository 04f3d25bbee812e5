/*
 * Wraps a ViewPager2 in AbsOverScrollView's over-scroll handling and allows over-scroll only past
 * the last page. While dragging, moveOverScrollView swaps the label and turns the icon according
 * to whether the pull has reached scrollThresholdToDoAction. On release,
 * resetOverScrollViewWithAnimation either reports the action to the listener or animates back.
 * showReminderPreview bounces the content out and back without a touch, and onInterceptTouchEvent
 * cancels that preview when a drag starts or the last page is left.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.compose.runtime.internal.StabilityInferred
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.ecauction.util.extension.getRecyclerView

/**
 * 支援 ViewPager2 Over Scroll 效果的 View
 */
@StabilityInferred(parameters = 0)
open class ViewPager2OverScrollView : AbsOverScrollView<ViewPager2> {

    /**
     * Non-null only while a reminder preview is pending; onInterceptTouchEvent clears it.
     */
    private var reminderAnimationRunnable: SmoothScrollRunnable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @Suppress("ReturnCount")
    override fun canOverScrollAtEnd(): Boolean {
        overScrollView.let { viewPager2 ->
            viewPager2.adapter?.let { adapter ->
                if (adapter.itemCount <= 0) {
                    return false
                }
                if (viewPager2.currentItem == adapter.itemCount - 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Over-scroll before the first page is never allowed.
     */
    override fun canOverScrollAtStart(): Boolean {
        return false
    }

    override fun moveOverScrollView(currentX: Float, currentY: Float) {
        // The negated x is the pulled distance: with a threshold of 100, currentX of -120 shows
        // the release label and turns the icon to 180 degrees.
        val shouldFillActionContent = -currentX >= scrollThresholdToDoAction
        val actionIcon = actionIcon
        if (shouldFillActionContent) {
            val actionTextView = actionTextView
            actionTextView?.text = releaseLabel
            // The animation starts only from the exact resting angle, so move events that arrive
            // mid-rotation do not restart it.
            if (actionIcon != null && actionIcon.rotation == ROTATION_FOR_PULL) {
                actionIcon.animate().rotation(ROTATION_FOR_RELEASE)
                    .setDuration(ROTATION_DURATION).start()
            }
        } else {
            val actionTextView = actionTextView
            actionTextView?.text = pullLabel
            if (actionIcon != null && actionIcon.rotation == ROTATION_FOR_RELEASE) {
                actionIcon.animate().rotation(ROTATION_FOR_PULL)
                    .setDuration(ROTATION_DURATION).start()
            }
        }
        super.moveOverScrollView(currentX, currentY)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // The superclass decides interception; the preview cleanup below never changes the
        // returned value.
        val result = super.onInterceptTouchEvent(event)
        reminderAnimationRunnable?.let {
            if (!canOverScrollAtEnd() || isBeingDragged) {
                it.setIsContinueRunning(false)
                it.setScrollAnimationListener(null)
                reminderAnimationRunnable = null
                if (!isBeingDragged) {
                    // Calls the superclass version directly, bypassing this class's override, so
                    // no release is reported to the listener.
                    super.resetOverScrollViewWithAnimation(-scrollX.toFloat(), 0f)
                }
            }
        }
        return result
    }

    override fun resetOverScrollViewWithAnimation(currentX: Float, currentY: Float) {
        // Releasing past the threshold reports true and leaves the view in place; a shorter pull
        // reports false and animates back.
        with(-currentX) {
            overScrollListener?.let {
                if (this >= scrollThresholdToDoAction) {
                    it.onReleaseOverScrollView(true)
                } else {
                    it.onReleaseOverScrollView(false)
                    super.resetOverScrollViewWithAnimation(currentX, currentY)
                }
            }
        }
    }

    fun setOnOverScrollEventListener(onOverScrollListener: OnOverScrollListener?) {
        overScrollListener = onOverScrollListener
    }

    /**
     * Bounces from the current scroll toward -reminderViewWidth over 1000 ms. durationMillis after
     * that ends, unless cancelled, it restarts the same runnable with -scrollX and 0, decelerating
     * over 300 ms.
     */
    fun showReminderPreview(durationMillis: Long) {
        val smoothScrollRunnable =
            SmoothScrollRunnable(
                this,
                scrollX,
                -reminderViewWidth,
                1000L,
                BounceInterpolator()
            )
        reminderAnimationRunnable = smoothScrollRunnable
        smoothScrollRunnable.setScrollAnimationListener(object : SmoothScrollRunnable.ScrollAnimationListener {
            override fun onAnimationEnd(runnable: SmoothScrollRunnable) {
                postDelayed({
                    if (runnable.isContinueRunning) {
                        // The listener is removed first, so the return run does not schedule yet
                        // another return.
                        runnable.setScrollAnimationListener(null)
                        runnable.setInterpolator(DecelerateInterpolator())
                        runnable.setDuration(300L)
                        runnable.reset(-scrollX, 0)
                    }
                }, durationMillis)
            }
        })
        setOverScrollViewWithAnimation(smoothScrollRunnable)
    }

    /**
     * Nested scrolling and the edge glow are turned off on the inner RecyclerView, leaving
     * over-scroll to this container.
     */
    override fun createOverScrollView(): ViewPager2 {
        val viewPager2 = ViewPager2(context)
        viewPager2.getRecyclerView()?.let {
            it.isNestedScrollingEnabled = false
            it.overScrollMode = OVER_SCROLL_NEVER
        }
        return viewPager2
    }

    companion object {
        private const val ROTATION_DURATION = 200L
        private const val ROTATION_FOR_PULL = 0f
        private const val ROTATION_FOR_RELEASE = 180f
    }
}

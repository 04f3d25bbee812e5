/*
 * Places an AucSquareViewPager inside AbsOverScrollView so that over-scrolling is possible only
 * past the last page. While pulling, the action label and icon switch between pull and release
 * states at scrollThresholdToDoAction, and the listener is told whether the limit was reached. On
 * release, a pull past the threshold is passed to the listener, and a shorter pull snaps back.
 * showReminderPreview plays a bounce that reveals the reminder view and then slides back after a
 * delay. Touch interception cancels that preview once the user starts dragging or the pager leaves
 * its last page.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator

internal class AucSquareViewPagerOverScrollView : AbsOverScrollView<AucSquareViewPager> {
    /**
     * Non-null only while a preview started by showReminderPreview is still pending;
     * onInterceptTouchEvent clears it.
     */
    private var mReminderAnimationRunnable: SmoothScrollRunnable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun canOverScrollAtStart() = false

    override fun canOverScrollAtEnd(): Boolean {
        val viewPager = overScrollView.viewPager
        val adapter = viewPager.adapter ?: return false

        val pagerCount = adapter.itemCount

        // True only on the last page; a missing or empty adapter gives false.
        return pagerCount > 0 && viewPager.currentItem == pagerCount - 1
    }

    override fun createOverScrollView() = AucSquareViewPager(context)

    override fun moveOverScrollView(unconsumedX: Float, unconsumedY: Float) {
        // With a threshold of 100 and unconsumedX of -120, 120 >= 100, so the release state is
        // shown.
        val reachLimit = -unconsumedX >= scrollThresholdToDoAction
        val actionIcon = actionIcon

        if (reachLimit) {
            actionTextView?.text = releaseLabel

            // The rotation is compared exactly with the constants, so a new turn starts only from
            // a settled angle and is not restarted while one is running.
            if (actionIcon != null && actionIcon.rotation == ROTATION_FOR_PULL) {
                actionIcon.animate().rotation(ROTATION_FOR_RELEASE).setDuration(ROTATION_DURATION).start()
            }
        } else {
            actionTextView?.text = pullLabel

            if (actionIcon != null && actionIcon.rotation == ROTATION_FOR_RELEASE) {
                actionIcon.animate().rotation(ROTATION_FOR_PULL).setDuration(ROTATION_DURATION).start()
            }
        }

        // notify listener when moving...
        overScrollListener?.onDisplayOverScrollView(reachLimit)

        super.moveOverScrollView(unconsumedX, unconsumedY)
    }

    /**
     * Do pager reminder and user OVERSCROLL intercept animation.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Super runs first so that isBeingDragged reflects the current event before the preview is
        // checked.
        val result = super.onInterceptTouchEvent(ev)

        mReminderAnimationRunnable?.let {
            if (!canOverScrollAtEnd() || isBeingDragged) {
                // Stopping continuation prevents the delayed return step in showReminderPreview
                // from running.
                it.setIsContinueRunning(false)
                it.setScrollAnimationListener(null)
                mReminderAnimationRunnable = null

                // scroll back to the start when the user is not dragging
                if (!isBeingDragged) {
                    // Calls the superclass version directly, so this class's override, which
                    // notifies the listener, is bypassed.
                    super.resetOverScrollViewWithAnimation((-scrollX).toFloat(), 0f)
                }
            }
        }

        return result
    }

    override fun resetOverScrollViewWithAnimation(unconsumedX: Float, unconsumedY: Float) {
        val newScrollX = -unconsumedX
        val listener = overScrollListener ?: return

        // check the OVERSCROLL position first
        if (newScrollX >= scrollThresholdToDoAction) {
            // notify listener to do the OVERSCROLL action...
            listener.onReleaseOverScrollView(true)
        } else {
            listener.onReleaseOverScrollView(false)
            super.resetOverScrollViewWithAnimation(unconsumedX, unconsumedY)
        }
    }

    fun setOnOverScrollEventListener(listener: OnOverScrollListener?) {
        overScrollListener = listener
    }

    fun showReminderPreview(durationMillis: Long) {
        // The runnable is built with the current scrollX, the negated reminderViewWidth, 1000 ms
        // and a bounce interpolator.
        mReminderAnimationRunnable = SmoothScrollRunnable(this, scrollX, -reminderViewWidth, 1000,
            BounceInterpolator())

        mReminderAnimationRunnable?.let { runnable ->
            runnable.setScrollAnimationListener(object : SmoothScrollRunnable.ScrollAnimationListener {
                override fun onAnimationEnd(runnable: SmoothScrollRunnable) {
                    // After durationMillis, the same runnable is reused for a 300 ms decelerating
                    // step, unless onInterceptTouchEvent has cancelled it. Its listener is removed
                    // first, so this step happens only once.
                    postDelayed({
                        if (runnable.isContinueRunning) {
                            runnable.setScrollAnimationListener(null)
                            runnable.setInterpolator(DecelerateInterpolator())
                            runnable.setDuration(300)
                            runnable.reset(-scrollX, 0)
                        }
                    }, durationMillis)
                }
            })

            setOverScrollViewWithAnimation(runnable)
        }

    }

    companion object {
        private const val ROTATION_DURATION = 200L
        private const val ROTATION_FOR_PULL = 0f
        /**
         * The icon turns a half-turn to show the release state.
         */
        private const val ROTATION_FOR_RELEASE = 180f
    }
}

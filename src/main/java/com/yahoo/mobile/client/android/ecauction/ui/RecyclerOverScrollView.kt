/*
 * Wraps a RecyclerView that can be pulled past its last item only. While the last item is fully
 * visible, dispatchTouchEvent tracks a leftward drag from its down point and moves the over-scroll
 * view by half the finger distance. On lift it resets the view and reports the release.
 * moveOverScrollView swaps the label and icon rotation once the pull crosses
 * scrollThresholdToDoAction. resetOverScrollViewWithAnimation tells the listener whether the pull
 * crossed it, gated by a throttle. When the list settles at the end without a drag, the init block
 * plays a short reveal and resets after the same delay.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Basic over-scroll view class for [RecyclerView]
 */
class RecyclerOverScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsOverScrollView<RecyclerView>(context, attrs) {

    init {
        // Reminder view display when over scroll view scrolls to the end
        val smoothScrollRunnable = SmoothScrollRunnable(
            this@RecyclerOverScrollView,
            fromPosition = 0,
            toPosition = -reminderViewWidth,
            duration = OVER_SCROLL_SWIPE_DISPLAY_DURATION,
            interpolator = DecelerateInterpolator()
        )
        // Only an idle state at the end with no drag under way triggers the reveal, so a fling
        // that lands on the last item shows it.
        overScrollView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            @SuppressLint("CheckResult")
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    canOverScrollAtEnd() && !isBeingDragged
                ) {
                    setOverScrollViewWithAnimation(smoothScrollRunnable)

                    // Runs only when a lifecycle owner is found, in that owner's scope; after 200
                    // ms it animates back from the current scrollX.
                    this@RecyclerOverScrollView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        delay(OVER_SCROLL_SWIPE_DISPLAY_DURATION)
                        resetOverScrollViewWithAnimation(-scrollX.toFloat(), 0f)
                    }
                }
            }
        })
    }

    override fun createOverScrollView(): RecyclerView = RecyclerView(context)

    /**
     * The start side never over-scrolls; only the end does.
     */
    override fun canOverScrollAtStart(): Boolean = false

    /**
     * True only with an adapter, a LinearLayoutManager or subclass, at least one item, and the
     * last item completely visible; with 10 items, position 9 must be fully shown.
     */
    override fun canOverScrollAtEnd(): Boolean {
        val adapter = overScrollView.adapter
        val layoutIntManager = overScrollView.layoutManager as? LinearLayoutManager
        return adapter != null && layoutIntManager != null &&
                adapter.itemCount > 0 && layoutIntManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        // Away from the end, every event goes straight to the RecyclerView.
        if (canOverScrollAtEnd()) {
            // use half of the pulling distance
            val deltaX = (event.x - motionBeginX) * 0.5f
            // On lift the over-scroll view is reset and the drag state cleared before the
            // RecyclerView sees the event, so the next gesture starts fresh.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                resetOverScrollViewWithAnimation(deltaX, event.y)
                isBeingDragged = false
                motionBeginX = 0f
                // While at the end, UP and CANCEL still reach the RecyclerView after the reset. After a
                // pull past the touch slop, whose moves the RecyclerView never saw, UP reaches it as
                // CANCEL, so the item pressed at the start of the pull is not clicked.
                if (-deltaX * 2 > ViewConfiguration.get(context).scaledTouchSlop) {
                    event.action = MotionEvent.ACTION_CANCEL
                }
                val handled = super.dispatchTouchEvent(event)
                // The action is put back because the same event object belongs to the caller.
                event.action = action
                return handled
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // The down point is the origin for every later deltaX.
                isBeingDragged = true
                motionBeginX = event.x
            }
            // Only moves left of the down point count; a finger 100 px to the left gives deltaX
            // -50, added to lastAnimationX. Returning true keeps these moves from the
            // RecyclerView.
            if (action == MotionEvent.ACTION_MOVE && event.x < motionBeginX) {
                val currentX = lastAnimationX + deltaX
                moveOverScrollView(currentX, 0f)
                return true
            }
        }

        return super.dispatchTouchEvent(event)
    }

    override fun moveOverScrollView(currentX: Float, currentY: Float) {
        // With a threshold of 100, currentX -120 gives 120 ≥ 100, which shows the release label
        // and rotates the icon.
        val isScrollThresholdReached = -currentX.toInt() >= scrollThresholdToDoAction
        val icon = actionIcon
        if (isScrollThresholdReached) {
            actionTextView?.text = releaseLabel
            // Rotation starts only from the exact resting angle, so an animation already under way
            // is not restarted on each move.
            if (icon != null && icon.rotation == ROTATION_FOR_PULL) {
                icon.animate().rotation(ROTATION_FOR_RELEASE).setDuration(ROTATION_DURATION).start()
            }
        } else {
            actionTextView?.text = pullLabel
            if (icon != null && icon.rotation == ROTATION_FOR_RELEASE) {
                icon.animate().rotation(ROTATION_FOR_PULL).setDuration(ROTATION_DURATION).start()
            }
        }
        // The listener hears on every move whether the threshold is reached. Y is always passed as
        // 0, so the drag is horizontal only.
        overScrollListener?.onDisplayOverScrollView(isScrollThresholdReached)
        super.moveOverScrollView(currentX, 0f)
    }

    override fun resetOverScrollViewWithAnimation(currentX: Float, currentY: Float) {
        val offsetX = -currentX.toInt()
        val activity = overScrollListener
        // While the throttle is off, releases are not reported. Each report turns it off and
        // schedules it back on after its own interval. The base reset still runs every time.
        if (activity != null && throttle.isTurnOn()) {
            throttle.turnOff()
            throttle.turnOnLater(throttle.turnOffInterval)

            if (offsetX >= scrollThresholdToDoAction) {
                activity.onReleaseOverScrollView(true)
            } else {
                activity.onReleaseOverScrollView(false)
            }
        }
        super.resetOverScrollViewWithAnimation(currentX, currentY)
    }

    /**
     * Sets the listener that receives the move and release callbacks.
     */
    fun setOnOverScrollEventListener(listener: OnOverScrollListener) {
        this.overScrollListener = listener
    }

    companion object {
        private const val OVER_SCROLL_SWIPE_DISPLAY_DURATION = 200L
        private const val ROTATION_FOR_PULL = 0f
        private const val ROTATION_FOR_RELEASE = 180f
        private const val ROTATION_DURATION = 200L
    }
}

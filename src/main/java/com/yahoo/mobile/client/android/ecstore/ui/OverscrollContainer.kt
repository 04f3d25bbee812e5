package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * This class provides a horizontal scrolling container to show a specific overscroll/pullback view(eg, a loading view, a hint view).
 * Subclass should override functions like, [.createOverscrollView], [.onTouchEvent],
 * [.onInterceptTouchEvent], [.canOverscrollAtEnd] and [.canOverscrollAtStart].
 *
 * @param context The Context the view is running in, through which it can
 * access the current theme, resources, etc.
 */
abstract class OverscrollContainer<T : View> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayoutCompat(context, attrs) {
    private var isBeingDragged = false
    var overscrollView: T? = null
        private set
    private val touchSlop: Int
    private var motionBeginX = 0f
    private var motionBeginY = 0f

    private var lastAnimationX = 0

    /**
     * Sets the value of last animation's [View.getScrollX] for overscroll view.
     */
    fun setLastAnimationX(lastAnimationX: Int) {
        this.lastAnimationX = lastAnimationX
    }

    protected abstract fun createOverscrollView(): T
    protected abstract fun canOverscrollAtEnd(): Boolean
    protected abstract fun canOverscrollAtStart(): Boolean
    override fun onFinishInflate() {
        super.onFinishInflate()
        overscrollView = createOverscrollView()
        // The overscroll view is one screen wide and added after the inflated children, so it sits
        // off screen at the end until the content is scrolled.
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(overscrollView, layoutParams)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                motionBeginX = ev.x
                motionBeginY = ev.y
                isBeingDragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isBeingDragged) {
                    val dx = ev.x - motionBeginX
                    val dy = ev.y - motionBeginY
                    val adx = abs(dx.toDouble()).toFloat()
                    val ady = abs(dy.toDouble()).toFloat()
                    // Claims the gesture only for a mostly horizontal move past the system touch
                    // slop, and only toward a side the subclass allows; otherwise children keep
                    // the events.
                    if (adx > touchSlop && adx > ady) {
                        if (canOverscrollAtStart() && dx > 0) {
                            // Scrolling to right should trigger the move-to operation
                            isBeingDragged = true
                        } else if (canOverscrollAtEnd() && dx < 0) {
                            // Scrolling to left should trigger the move-to operation
                            isBeingDragged = true
                        }
                    }
                }
            }
        }
        // Once true, the rest of the gesture is delivered to onTouchEvent instead of the children.
        return isBeingDragged
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {}
            MotionEvent.ACTION_MOVE -> {
                if (isBeingDragged || onInterceptTouchEvent(event)) {
                    // Half the finger travel is applied, so the content trails the finger; a 100 px
                    // drag moves it 50 px.
                    val offset = (event.x - motionBeginX) * 0.5f
                    moveOverscrollView(offset + lastAnimationX, 0f)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isBeingDragged) {
                    // Uses the same halved offset as during MOVE, so the return animation starts where
                    // the view was last drawn; lastAnimationX is not added here.
                    val x = (event.x - motionBeginX) * 0.5f
                    val y = event.y
                    resetOverscrollViewWithAnimation(x, y)
                }
                isBeingDragged = false
            }
            else -> {}
        }
        // Consumes every event so later MOVE and UP events of the gesture keep arriving here.
        return true
    }

    /**
     * Resets the overscroll view position.
     *
     * @param x The current horizontal overscroll offset from [.onTouchEvent]
     * @param y The current y coordinate from [.onTouchEvent]
     */
    protected open fun resetOverscrollViewWithAnimation(x: Float, y: Float) {
        // Animates from the released offset back to 0, the resting position.
        val runnable = SmoothScrollRunnable(
                this,
                x.toInt(),
                0,
                OVERSCROLL_ANIMATION_DISMISS_DURATION,
                DecelerateInterpolator()
        )
        setOverscrollViewWithAnimation(runnable)
    }

    /**
     * Resets the overscroll view with animation.
     *
     * @param runnable a SmoothScrollRunnable instance.
     */
    private fun setOverscrollViewWithAnimation(runnable: SmoothScrollRunnable?) {
        if (runnable != null) {
            post(runnable)
        }
    }

    /**
     * Moves the overscroll view position.
     *
     * @param x The current horizontal overscroll offset
     * @param y The current y coordinate
     */
    protected open fun moveOverscrollView(x: Float, y: Float) {
        // A positive offset means the content is pulled right, which needs a negative scrollX.
        scrollTo((-x).toInt(), 0)
    }

    class SmoothScrollRunnable
    /**
     * Construct a SmoothScrollRunnable, specifying the animation information.
     * Typically, the toPosition should be the min or max of the overscroll view's movement range.
     *
     * @param container                 the instance of overscroll container, which extended [OverscrollContainer]
     * @param fromPosition              start position
     * @param toPosition                end position
     * @param duration                  duration of the animation
     * @param scrollAnimationInterpolator the interpolator of the animation
     */(
            container: OverscrollContainer<*>,
            fromPosition: Int,
            toPosition: Int,
            duration: Long,
            scrollAnimationInterpolator: Interpolator
    ) : Runnable {
        // Held weakly so a pending frame callback does not keep a detached container alive; once
        // it is collected, run and reset return without doing anything.
        private val overscrollContainerRef: WeakReference<OverscrollContainer<*>>
        private var fromPosition: Int
        private var toPosition = 0
        private var startTime: Long = -1
        private var currentPosition: Int

        private var duration: Long

        private var scrollAnimationInterpolator: Interpolator

        /**
         * Gets the value indicating whether the scroll animation continues to run. The default is true.
         *
         * @return the value indicating whether the scroll animation continues to run. The default is true.
         */
        var isContinueRunning = true
            private set

        private var scrollAnimationListener: ScrollAnimationListener? = null

        /**
         * Sets the scroll animation duration.
         *
         * @param duration the scroll animation duration
         */
        fun setDuration(duration: Long) {
            this.duration = duration
        }

        /**
         * Sets the animation listener to receive animation events
         *
         * @param scrollAnimationListener the scroll animation listener.
         */
        fun setScrollAnimationListener(scrollAnimationListener: ScrollAnimationListener?) {
            this.scrollAnimationListener = scrollAnimationListener
        }

        /**
         * Resets the animation position and starts animation again.
         *
         * @param fromPosition start position
         * @param toPosition   end position
         */
        fun reset(fromPosition: Int, toPosition: Int) {
            val overscrollContainer = overscrollContainerRef.get() ?: return
            this.fromPosition = fromPosition
            this.toPosition = toPosition
            // Clearing the start time makes the next run restart timing instead of jumping ahead
            // by the time already spent.
            startTime = -1
            ViewCompat.postOnAnimation(overscrollContainer, this)
        }

        override fun run() {
            val overscrollContainer = overscrollContainerRef.get() ?: return
            if (startTime == -1L) {
                startTime = System.currentTimeMillis()
            } else {
                /**
                 * normalized time
                 */
                val timeCost = System.currentTimeMillis() - startTime
                // Scales elapsed time to 0..1000 in integer math, then clamps it; for example 150
                // ms of a 300 ms duration gives 500, read as 0.5 by the interpolator. A zero
                // duration would divide by zero here.
                var normalizedTime = 1000 * timeCost / duration
                normalizedTime = max(min(normalizedTime, 1000L), 0L)
                val sx = scrollAnimationInterpolator.getInterpolation(normalizedTime / 1000f)
                // The offset shrinks from fromPosition toward toPosition as the interpolated
                // fraction goes from 0 to 1; from 120 to 0 at fraction 0.75 the delta is 90, so
                // the position becomes 30.
                val deltaX = ((fromPosition - toPosition) * sx).roundToInt()
                currentPosition = fromPosition - deltaX
                overscrollContainer.moveOverscrollView(currentPosition.toFloat(), 0f)
                // Keep the end overscroll position for the next drag
                if (overscrollContainer.canOverscrollAtEnd()) {
                    // Stored so the next drag's MOVE adds this offset, letting a drag resume from
                    // where the end-side animation left the view instead of snapping to zero.
                    overscrollContainer.lastAnimationX = currentPosition
                }
            }
            // If we're not at the target position, try again in a bit
            if (isContinueRunning && toPosition != currentPosition) {
                ViewCompat.postOnAnimation(overscrollContainer, this)
            } else {
                if (scrollAnimationListener != null) {
                    scrollAnimationListener!!.onAnimationEnd(this)
                }
            }
        }

        /**
         * Sets scroll animation interpolator
         *
         * @param interpolator the scroll animation interpolator
         */
        fun setInterpolator(interpolator: Interpolator) {
            this.scrollAnimationInterpolator = interpolator
        }

        /**
         * The listener base class, which can be used for [.setScrollAnimationListener].
         */
        interface ScrollAnimationListener {
            /**
             * Called when animation end.
             *
             * @param runnable the instance of the smooth scrolling runnable
             */
            fun onAnimationEnd(runnable: SmoothScrollRunnable?)
        }

        init {
            overscrollContainerRef = WeakReference(container)
            this.fromPosition = fromPosition
            this.toPosition = toPosition
            // Starts at -1 so the first run, which only records time, never matches a real target
            // and schedules the next frame.
            currentPosition = -1
            this.duration = duration
            this.scrollAnimationInterpolator = scrollAnimationInterpolator
        }
    }

    companion object {
        /**
         * The overscroll animation duration
         */
        const val OVERSCROLL_ANIMATION_DISMISS_DURATION: Long = 300
    }

    init {
        // The slop comes from the platform configuration, scaled for the display density.
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        orientation = HORIZONTAL
    }
}

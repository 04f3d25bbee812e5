/*
 * Lays out a subclass-created content view at full screen width in a horizontal row, with an
 * action reminder view placed after it, beyond the visible area. When a mostly horizontal drag
 * starts at an edge the subclass allows, it takes over the touches and scrolls the whole layout by
 * half the finger distance. On release it posts a SmoothScrollRunnable that eases the scroll back
 * to zero frame by frame. Gesture state is shared across calls through motionBeginX,
 * isBeingDragged and lastAnimationX. The reminder is only added and measured when overScrollView
 * is first read, so its width and the action threshold stay 0 until then.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucOverscrollActionReminderBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

abstract class AbsOverScrollView<T : View> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * When false, onInterceptTouchEvent never claims a gesture, so children keep every touch.
     */
    private var isEnableOverScroll = true

    protected var pullLabel: String? = null
    protected var releaseLabel: String? = null
    private var pullDistance = 0
    private var labelBackgroundColor = 0
    private var labelTextColor = 0

    /**
     * The first read creates the subclass view, adds it as the first child and then appends the
     * reminder, so the reminder always sits to its right.
     */
    private val _overScrollView: T by lazy {
        createOverScrollView().also {
            // Making the width the screen width pushes the reminder past the right edge until the
            // layout scrolls left.
            addView(
                it,
                LinearLayout.LayoutParams(
                    resources.displayMetrics.widthPixels,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            setupActionReminderView()
        }
    }

    val overScrollView: T
        get() = _overScrollView

    protected var motionBeginX = 0F
    private var motionBeginY = 0F
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    protected var isBeingDragged = false
    protected var overScrollListener: OnOverScrollListener? = null
    protected var reminderViewWidth = 0
    /**
     * This is the reminder width plus pullDistance, so a 120 px reminder with a 24 px pull
     * distance gives 144 px.
     */
    protected var scrollThresholdToDoAction = 0
    /**
     * Adds the position where the last end-side animation stopped to the next drag, so a new drag
     * continues from that point instead of jumping.
     */
    protected var lastAnimationX = 0

    // view of action reminder
    protected var actionTextView: TextView? = null
    protected var actionIcon: ImageView? = null

    init {
        orientation = HORIZONTAL

        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.AucOverScrollView, 0, 0
        )
        pullLabel = typedArray.getString(R.styleable.AucOverScrollView_auc_over_scroll_pull_label)
        releaseLabel = typedArray.getString(R.styleable.AucOverScrollView_auc_over_scroll_release_label)
        // Falls back to 8 dp when the attribute is missing.
        pullDistance = typedArray.getDimensionPixelSize(
            R.styleable.AucOverScrollView_auc_over_scroll_pull_distance,
            getDpInt(DEFAULT_PULL_DISTANCE_IN_DIP)
        )
        labelBackgroundColor = typedArray.getColor(
            R.styleable.AucOverScrollView_auc_over_scroll_background_color,
            color(R.color.auc_black)
        )
        labelTextColor = typedArray.getColor(
            R.styleable.AucOverScrollView_auc_over_scroll_text_color,
            color(R.color.auc_text_gray)
        )

        // The typed array is recycled only after every attribute has been read.
        typedArray.recycle()
    }

    fun setEnableOverScroll(enableOverScroll: Boolean) {
        isEnableOverScroll = enableOverScroll
    }

    private fun setupActionReminderView() {
        val reminderBinding =
            AucOverscrollActionReminderBinding.inflate(LayoutInflater.from(context))
        actionTextView = reminderBinding.tvReminder
        actionIcon = reminderBinding.ivReminder

        // Measures the reminder with no size limits so its natural width can be read before it is
        // laid out.
        reminderBinding.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, 0),
            View.MeasureSpec.makeMeasureSpec(0, 0)
        )
        reminderViewWidth = reminderBinding.root.measuredWidth
        scrollThresholdToDoAction = reminderViewWidth + pullDistance
        reminderBinding.root.setBackgroundColor(labelBackgroundColor)
        reminderBinding.tvReminder.setTextColor(labelTextColor)
        addView(
            reminderBinding.root,
            LinearLayout.LayoutParams(reminderViewWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    protected abstract fun canOverScrollAtStart(): Boolean
    protected abstract fun canOverScrollAtEnd(): Boolean
    protected abstract fun createOverScrollView(): T

    /**
     * Scrolling to the negated offset turns a rightward drag (positive x) into blank space at the
     * left, and a leftward drag into the reminder showing at the right.
     */
    protected open fun moveOverScrollView(currentX: Float, currentY: Float) {
        scrollTo(-currentX.toInt(), 0)
    }

    /**
     * Animates from the released offset back to 0 over 300 ms, slowing toward the end.
     */
    protected open fun resetOverScrollViewWithAnimation(currentX: Float, currentY: Float) {
        setOverScrollViewWithAnimation(
            SmoothScrollRunnable(
                this, currentX.toInt(), 0, SMOOTH_SCROLL_DURATION,
                DecelerateInterpolator()
            )
        )
    }

    /**
     * A null runnable does nothing; otherwise the first frame runs on the next pass of the UI
     * loop.
     */
    protected fun setOverScrollViewWithAnimation(runnable: SmoothScrollRunnable?) {
        runnable?.also {
            post(it)
        }
    }

    // Takes over the touch stream once a mostly horizontal drag starts at an edge that can over-scroll
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!isEnableOverScroll) return false

        when (ev?.action) {
            // A new gesture resets the origin and clears any earlier claim before the move checks
            // run.
            MotionEvent.ACTION_DOWN -> {
                motionBeginX = ev.x
                motionBeginY = ev.y
                isBeingDragged = false
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isBeingDragged) {
                    val diffX = ev.x - motionBeginX
                    val diffY = ev.y - motionBeginY
                    val absDiffX = Math.abs(diffX)
                    val absDiffY = Math.abs(diffY)

                    // The drag is claimed only past touch slop, and only when it is more
                    // horizontal than vertical. A rightward drag needs the start edge and a
                    // leftward one needs the end edge. Once set, the flag stays set until
                    // ACTION_UP, ACTION_CANCEL or the next ACTION_DOWN.
                    if (absDiffX > touchSlop && absDiffX > absDiffY) {
                        if (canOverScrollAtStart() && diffX > 0) {
                            isBeingDragged = true
                        } else if (canOverScrollAtEnd() && diffX < 0) {
                            isBeingDragged = true
                        }
                    }
                }
            }
        }

        // Returning true steals the rest of the stream from the child, which then goes to
        // onTouchEvent.
        return isBeingDragged
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val evX = ev.x
        val action = ev.action
        // The offset is measured from the DOWN point saved in onInterceptTouchEvent and halved, so
        // moving from x=300 to x=100 gives -100 and scrolls to 100, showing 100 px of the
        // reminder.
        val diffX = (evX - motionBeginX) * PULL_FACTOR

        when (action) {
            MotionEvent.ACTION_MOVE -> {
                moveOverScrollView(diffX + lastAnimationX, 0f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                resetOverScrollViewWithAnimation(diffX, ev.y)
                isBeingDragged = false
                // Every event is consumed, so the layout keeps receiving the gesture until it
                // ends.
                return true
            }
        }

        return true
    }

    interface OnOverScrollListener {
        fun onDisplayOverScrollView(isOverThreshold: Boolean)

        fun onReleaseOverScrollView(isOverThreshold: Boolean)
    }

    /**
     * Moves the container from fromPosition to toPosition over duration and re-posts itself on
     * each animation frame until it arrives or is told to stop.
     */
    class SmoothScrollRunnable(
        container: AbsOverScrollView<*>,
        private var fromPosition: Int,
        private var toPosition: Int,
        private var duration: Long,
        private var interpolator: Interpolator
    ) : Runnable {

        /**
         * The weak reference lets the view be collected while frames are still queued; a cleared
         * reference ends the loop silently.
         */
        private val overScrollViewRef =
            WeakReference<AbsOverScrollView<*>>(container)
        private var startTime: Long = -1
        private var currentPosition = -1
        var isContinueRunning = true
            private set

        private var scrollAnimationListener: ScrollAnimationListener? = null

        /**
         * Restarts the animation with new bounds; clearing startTime makes the next frame a fresh
         * start.
         */
        fun reset(fromPosition: Int, toPosition: Int) {
            val abs = overScrollViewRef.get() ?: return
            this.fromPosition = fromPosition
            this.toPosition = toPosition

            startTime = -1
            ViewCompat.postOnAnimation(abs, this)
        }

        fun setDuration(duration: Long) {
            this.duration = duration
        }

        fun setInterpolator(interpolator: Interpolator) {
            this.interpolator = interpolator
        }

        fun setIsContinueRunning(isRunning: Boolean) {
            isContinueRunning = isRunning
        }

        fun setScrollAnimationListener(listener: ScrollAnimationListener?) {
            scrollAnimationListener = listener
        }

        override fun run() {
            val abs = overScrollViewRef.get() ?: return
            var delta: Int
            var normalizedTime: Long
            // The first frame only records the start time and moves nothing.
            if (startTime == -1L) {
                startTime = System.currentTimeMillis()
            } else {
                // progress of the animation in thousandths, clamped to [0, 1000]
                normalizedTime =
                    1000 * (System.currentTimeMillis() - startTime) / duration
                normalizedTime = max(min(normalizedTime, 1000), 0)
                // For a move from -100 to 0 over 300 ms with a DecelerateInterpolator, at 150 ms
                // the time is 500, the interpolation gives 0.75, delta is -75 and the position
                // becomes -25.
                delta = ((fromPosition - toPosition) *
                        interpolator.getInterpolation(normalizedTime / 1000f)).roundToInt()
                currentPosition = fromPosition - delta
                abs.moveOverScrollView(currentPosition.toFloat(), 0f)
                // The end position is stored only when the end edge can over-scroll, so a drag
                // that interrupts the animation continues from it.
                if (abs.canOverScrollAtEnd()) {
                    abs.lastAnimationX = currentPosition
                }
            }

            // At time 1000 the interpolation reaches 1, so the position equals toPosition and the
            // loop ends, notifying any listener once.
            if (!isContinueRunning || toPosition == currentPosition) {
                scrollAnimationListener?.onAnimationEnd(this)
            } else {
                ViewCompat.postOnAnimation(abs, this)
            }
        }

        interface ScrollAnimationListener {
            fun onAnimationEnd(runnable: SmoothScrollRunnable)
        }
    }

    companion object {
        private const val SMOOTH_SCROLL_DURATION = 300L

        // dampens the finger movement while over-scrolling
        private const val PULL_FACTOR = 0.5f
        const val OVER_SCROLL_ANIMATION_DISPLAY_DURATION = 1000L
        const val OVER_SCROLL_ANIMATION_DISMISS_DURATION = 300L
        private const val DEFAULT_PULL_DISTANCE_IN_DIP = 8
    }
}

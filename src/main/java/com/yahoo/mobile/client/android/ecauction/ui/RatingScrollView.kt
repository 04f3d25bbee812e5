/*
 * Hosts the rating post as a scroll container with three layouts: the header pushed down by a
 * large top margin, the header at the top, or the content scrolled past the header. changeState
 * stores the new state and picks a target margin and scroll offset. It animates both from their
 * current values, then tells a weakly held listener. onTouchEvent decides on finger lift which
 * state to request, using the isOverScrolled flag that overScrollBy sets while the scroll offset
 * is within the header height. Touches reach ScrollView only while isScrollEnabled holds, and
 * fling does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ScrollView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.listener.SimpleAnimatorListener
import com.yahoo.mobile.client.android.ecauction.ui.RatingScrollView.STATE.CONTENT_ONLY
import com.yahoo.mobile.client.android.ecauction.ui.RatingScrollView.STATE.HEADER_ONLY
import com.yahoo.mobile.client.android.ecauction.ui.RatingScrollView.STATE.HEADER_TOP
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import java.lang.ref.WeakReference

/**
 * Scroll container for the rating post that switches between three [STATE]s.
 *
 * The header-only state is reached by changing the layout's `topMargin`
 * instead of scrolling; the content-only state scrolls past the header.
 * Scrolling by touch is only enabled in [STATE.HEADER_TOP] and [STATE.CONTENT_ONLY]
 * while no state change is animating.
 */
class RatingScrollView : ScrollView {

    enum class STATE {
        HEADER_ONLY,
        HEADER_TOP,
        CONTENT_ONLY,
    }

    /**
     * Starts in HEADER_ONLY, but the margin does not change until changeState is first called.
     */
    private var state: STATE = HEADER_ONLY
    private var isAnimating = false
    /**
     * Set by overScrollBy during a scroll and cleared at every ACTION_UP or ACTION_CANCEL, so only
     * the gesture that just ended can request a state change.
     */
    private var isOverScrolled = false
    private val headerHeight = pixelOffset(R.dimen.auc_rating_post_region_height)

    /**
     * Start and end values for one changeState animation; each update interpolates between an
     * origin and its target.
     */
    private var originTopMargin = 0
    private var targetTopMargin = 0
    private var originScrollPosY = 0
    private var targetScrollPosY = 0
    /**
     * Y of the ACTION_DOWN, compared with the lift point to tell the gesture direction.
     */
    private var originTouchPosY = 0f

    /**
     * Held weakly, so this view does not keep the listener alive; a cleared reference just skips
     * the notification.
     */
    private var stateChangeListener: WeakReference<OnStateChangeListener>? = null

    interface OnStateChangeListener {
        fun onStateChange(state: STATE)
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?,
                attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * False while an animation runs and in HEADER_ONLY; it drives both isEnabled and whether
     * touches reach ScrollView.
     */
    private val isScrollEnabled: Boolean
        get() = !isAnimating && (state == CONTENT_ONLY || state == HEADER_TOP)

    // animates top margin and scroll position from their current values to the targets of the new state
    fun changeState(state: STATE) {
        // Stored first so that isScrollEnabled on the next line reflects the new state.
        this.state = state
        isEnabled = isScrollEnabled
        (layoutParams as ViewGroup.MarginLayoutParams).let {
            originTopMargin = it.topMargin
        }
        // Origins are read before any jump, so the animation starts from the values the view has
        // now.
        originScrollPosY = scrollY
        when (state) {
            HEADER_ONLY -> {
                scrollTo(0, 0)
                targetTopMargin = headOnlyTopMargin
                targetScrollPosY = 0
            }
            HEADER_TOP -> {
                targetTopMargin = 0
                targetScrollPosY = 0
            }
            CONTENT_ONLY -> {
                targetTopMargin = 0
                targetScrollPosY = headerHeight
            }
            else -> {}
        }
        // Each frame computes origin + (target - origin) * fraction; a margin going from 0 to 300
        // is 150 at fraction 0.5. The scroll step is posted to the UI message queue rather than
        // applied inside the update callback.
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                (layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.topMargin = (originTopMargin + (targetTopMargin - originTopMargin) * (animation.animatedValue as Float)).toInt()
                    layoutParams = it
                }
                post {
                    scrollTo(0, (originScrollPosY + (targetScrollPosY - originScrollPosY) * (animation.animatedValue as Float)).toInt())
                }
            }
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnimating = false
                }
            })
            duration = SCROLL_ANIMATION_DURATION
            setTarget(this@RatingScrollView)
            start()
        }
        // The listener is told at once, while the animation is still running, not when it ends.
        stateChangeListener?.get()?.onStateChange(state)
    }

    /**
     * Window height less header, action bar and status bar heights; for example 2000 - 300 - 150 -
     * 80 = 1470. Falls back to 0 when there is no foreground activity.
     */
    val headOnlyTopMargin: Int
        get() = ECSuperEnvironment.foregroundActivity?.let {
            ECSuperViewUtils.getWindowHeight(it, false) - headerHeight - ECSuperViewUtils.actionBarHeight - ECSuperViewUtils.statusBarHeight
        } ?: 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Only the down point is recorded here; moves are left to ScrollView.
            MotionEvent.ACTION_DOWN -> originTouchPosY = ev.y
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isOverScrolled) {
                    // True when the finger moved down the screen, which pulls the content toward
                    // its top.
                    val isScrollDownGesture = originTouchPosY < ev.y
                    when (state) {
                        // With headerHeight 300, an upward lift at scrollY 120 or more (0.4 × 300)
                        // snaps to CONTENT_ONLY, otherwise back to HEADER_TOP; a downward lift
                        // drops to HEADER_ONLY.
                        HEADER_TOP -> if (isScrollDownGesture) {
                            changeState(HEADER_ONLY)
                        } else {
                            changeState(if (scrollY >= SCROLL_ACCEPT_RATIO * headerHeight) CONTENT_ONLY else HEADER_TOP)
                        }
                        CONTENT_ONLY -> if (isScrollDownGesture) {
                            // A downward lift with scrollY below 180 (0.6 × 300) returns to
                            // HEADER_TOP; an upward lift always settles on CONTENT_ONLY.
                            changeState(if (scrollY < 0.6f * headerHeight) HEADER_TOP else CONTENT_ONLY)
                        } else {
                            changeState(CONTENT_ONLY)
                        }
                        else -> {}
                    }
                }
                isOverScrolled = false
            }
            else -> {}
        }
        // When scrolling is disabled this returns false, so the touch is not consumed.
        return if (isScrollEnabled) super.onTouchEvent(ev) else isScrollEnabled
    }

    /**
     * Empty, so lifting the finger never starts a fling; the view stays where the drag left it,
     * and onTouchEvent does any snapping.
     */
    override fun fling(velY: Int) {}

    override fun overScrollBy(deltaX: Int,
                              deltaY: Int,
                              scrollX: Int,
                              scrollY: Int,
                              scrollRangeX: Int,
                              scrollRangeY: Int,
                              maxOverScrollX: Int,
                              maxOverScrollY: Int,
                              isTouchEvent: Boolean): Boolean {
        // The scrollY parameter is the offset before this delta, so a drag within the header
        // height, such as 250 with headerHeight 300, allows snapping on lift.
        isOverScrolled = scrollY <= headerHeight
        return super.overScrollBy(deltaX,
            deltaY,
            scrollX,
            scrollY,
            scrollRangeX,
            scrollRangeY,
            maxOverScrollX,
            maxOverScrollY,
            isTouchEvent)
    }

    fun setOnStateChangeListener(onStateChangeListener: OnStateChangeListener?) {
        // A null listener is wrapped too; get() then returns null and notifications are skipped.
        stateChangeListener = WeakReference(onStateChangeListener)
    }

    companion object {
        /**
         * Milliseconds for each state change animation; the 0.4 ratio is the upward snap
         * threshold.
         */
        private const val SCROLL_ANIMATION_DURATION = 200L
        private const val SCROLL_ACCEPT_RATIO = 0.4f
    }
}

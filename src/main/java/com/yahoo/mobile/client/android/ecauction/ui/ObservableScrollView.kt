/*
 * Wraps a ScrollView so an IScrollable.OnScrollListener hears when a scroll begins, moves and
 * ends, when scrolling becomes possible or not, and overscrolls while the content fits. Touch
 * interception and onTouchEvent set isScrolling and send onScrollBegin once per scroll, and
 * onScrollChanged forwards positions only while that flag is set. On release, a slow finger ends
 * the scroll at once, and a faster one starts a task that checks every 40 ms until onScrollChanged
 * stops setting hasScrolled. smoothScrollYTo drives the same callbacks through an ObjectAnimator,
 * and onLayout reports changes in content height and in whether scrolling is possible.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.listener.SimpleAnimatorListener
import com.yahoo.mobile.client.android.ecstore.ui.TabOverScrollGestureDetector
import kotlin.math.abs

/**
 * Acts as the OverScrollGestureListener so the detector created in onInterceptTouchEvent reports
 * back through onGestureOverScrolled.
 */
@StabilityInferred(parameters = 0)
open class ObservableScrollView : ScrollView, IScrollable, TabOverScrollGestureDetector.OverScrollGestureListener {
    interface OnContentHeightChangedListener {
        fun onContentHeightChanged(
            view: ObservableScrollView?,
            oldHeight: Int,
            newHeight: Int
        )
    }

    internal var lastY = 0f
    private var lastX = 0f

    /**
     * Absolute distances summed along each axis since the last ACTION_DOWN, used to decide whether
     * a drag is vertical enough to intercept.
     */
    private var yDistance = 0f
    private var xDistance = 0f
    /**
     * True from onScrollBegin until onScrollEnd; it gates onScroll and stops a second
     * onScrollBegin for the same scroll.
     */
    private var isScrolling = false
    private var anim: ObjectAnimator? = null
    /**
     * Set on cancel so the onAnimationEnd that Animator sends after a cancel does not report
     * onScrollEnd.
     */
    private var animCancelled = false
    private var oldContentHeight = 0
    /**
     * Set when a new touch lands while a fling's end check is pending; that check then clears it
     * and stops without reporting an end.
     */
    private var isCancelEnd = false
    private var scrollViewListener: IScrollable.OnScrollListener? = null
    /**
     * Switched by toggleScroll; when false, interception is refused and scrollTo does nothing.
     */
    private var isScrollable = true
    /**
     * Result of realScrollable() at the last layout, so only changes are sent to
     * onScrollEnableChanged.
     */
    private var isRealScrollable = true
    private var contentHeightChangedListener: OnContentHeightChangedListener? = null

    private var scrollGestureDetector: GestureDetector? = null

    /**
     * Child bottom plus this view's bottom padding plus the child's bottom margin must exceed the
     * height: 900 + 20 + 10 = 930 against 1000 gives false. The child's layoutParams must be
     * MarginLayoutParams or the cast throws.
     */
    private fun realScrollable(): Boolean {
        return (isScrollable
            && childCount != 0
            && (getChildAt(0).let {
            val lp = it.layoutParams as ViewGroup.MarginLayoutParams
            val childHeight = it.bottom + paddingBottom + lp.bottomMargin
            (childHeight > height)
        }))
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Read and write pair for the "animatorScrollY" property used by smoothScrollYTo.
     */
    fun getAnimatorScrollY(): Int {
        return scrollY
    }

    override fun getOnScrollListener(): IScrollable.OnScrollListener? {
        return scrollViewListener
    }

    override fun setOnScrollListener(listener: IScrollable.OnScrollListener?) {
        scrollViewListener = listener
    }

    /**
     * Clears both listeners and cancels any animation so no callbacks arrive after detachment.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scrollViewListener = null
        contentHeightChangedListener = null
        if (anim != null) {
            anim!!.cancel()
            anim = null
        }
    }

    override fun onGestureOverScrolled(isUp: Boolean) {
        scrollViewListener?.onOverScrolled(isUp)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 沒有scrollView內容高度大於此scrollView高度, 將touch事件交由TabOverScrollGestureDetector處理
        if ((getChildAt(0) == null || getChildAt(0).height <= height)) {
            if (scrollGestureDetector == null) {
                scrollGestureDetector = TabOverScrollGestureDetector(context, this, this)
            }
            scrollGestureDetector?.onTouchEvent(ev)
        }
        // Checked after the detector, so overscroll tracking still gets events while scrolling is
        // switched off.
        if (!isScrollable) {
            return false
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                yDistance = 0f
                xDistance = 0f
                lastX = ev.x
                lastY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                val currentX = ev.x
                val currentY = ev.y

                xDistance += abs(currentX - lastX)
                yDistance += abs(currentY - lastY)
                lastX = currentX
                lastY = currentY
                // Horizontal drags are left alone: moves of (5, 2) then (4, 1) sum to 9 across
                // against 3 down, so this returns false without asking the base class.
                if (xDistance.toDouble() > yDistance.toDouble()) {
                    return false
                }
            }
        }

        val ret = super.onInterceptTouchEvent(ev)
        // Once the base class takes the gesture, a scroll already under way carries on: a running
        // animation is cancelled, or else the pending fling check is told to stand down, and only
        // a fresh scroll sends onScrollBegin.
        if (ret) {
            if (isScrolling) {
                if (anim == null) {
                    isCancelEnd = true
                } else {
                    anim!!.cancel()
                    anim = null
                }
            } else {
                isScrolling = true
                if (scrollViewListener != null) {
                    scrollViewListener!!.onScrollBegin(this, getScrollX(), getScrollY())
                }
            }
        }
        return ret
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // super.onLayout can call scrollTo, and with isScrollable off the override drops those
        // calls until the saved value is restored.
        val orgS = isScrollable
        isScrollable = false
        super.onLayout(changed, l, t, r, b)
        isScrollable = orgS
        if (getChildCount() > 0) {
            val contentHeight: Int = getChildAt(0).getHeight()
            // The first layout with a child reports a change from 0.
            if (contentHeight != oldContentHeight) {
                var listener: OnContentHeightChangedListener? = contentHeightChangedListener
                if (listener != null) {
                    listener.onContentHeightChanged(this, oldContentHeight, contentHeight)
                }
                oldContentHeight = contentHeight
            }
        }

        val nowRealScrollable = realScrollable()
        // isRealScrollable starts true, so a first layout whose content fits reports false.
        if (nowRealScrollable != isRealScrollable && scrollViewListener != null) {
            val listener = scrollViewListener
            if (listener != null) {
                listener.onScrollEnableChanged(this, nowRealScrollable)
            }
        }

        isRealScrollable = nowRealScrollable
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (isScrolling && scrollViewListener != null) {
            scrollViewListener!!.onScroll(this, l, t)
        }
        // Tells the pending end check that the view moved since it last looked.
        hasScrolled = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val ret = super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Same rule as in onInterceptTouchEvent, for touches that reach this view
                // directly.
                if (isScrolling) {
                    if (anim == null) {
                        isCancelEnd = true
                    } else {
                        anim!!.cancel()
                        anim = null
                    }
                } else {
                    isScrolling = true
                    if (scrollViewListener != null) {
                        scrollViewListener!!.onScrollBegin(this, getScrollX(), getScrollY())
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Only moves feed the tracker, and it is cleared on each up or cancel, so the
                // velocity covers this gesture only.
                tracker.addMovement(ev)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isCancelEnd = false
                // Units of 1 give pixels per millisecond, so the 0.1 below is 100 pixels per
                // second: 0.05 ends the scroll now, and 2 leaves the end to the check.
                tracker.computeCurrentVelocity(1)
                var yVelocity = tracker.yVelocity
                if (abs(yVelocity).toDouble() < 0.1) {
                    isScrolling = false
                    val listener = scrollViewListener
                    if (listener != null) {
                        listener.onScrollEnd(this, getScrollX(), getScrollY(), tracker.yVelocity)
                    }
                } else {
                    // Cleared so the first check only counts scrolling after release.
                    hasScrolled = false
                    // Re-checks every 40 ms until scrolling has stopped, then reports the end
                    scrollTask = Runnable {
                        if (isCancelEnd) {
                            isCancelEnd = false
                        } else if (!hasScrolled) {
                            isScrolling = false
                            val listener = scrollViewListener
                            if (listener != null) {
                                listener.onScrollEnd(
                                    this@ObservableScrollView,
                                    getScrollX(),
                                    getScrollY(),
                                    yVelocity
                                )
                            }
                        } else {
                            // Cleared before reposting, so the end is reported after one 40 ms
                            // window with no onScrollChanged.
                            hasScrolled = false
                            postDelayed(scrollTask, 40)
                        }
                    }
                    postDelayed(scrollTask, 40)
                }
                tracker.clear()
            }
        }
        return ret
    }

    /**
     * Animated scrolls also pass through here, so they stop while isScrollable is false.
     */
    override fun scrollTo(x: Int, y: Int) {
        if (isScrollable) {
            super.scrollTo(x, y)
        }
    }

    /**
     * Kept because ObjectAnimator looks this setter up by name from "animatorScrollY".
     */
    @Keep
    fun setAnimatorScrollY(y: Int) {
        scrollTo(0, y)
    }

    fun toggleScroll() {
        isScrollable = !isScrollable
    }

    fun smoothScrollYTo(y: Int) {
        if (y == getScrollY()) return
        // Cancelling the old animator sets animCancelled through its listener, so the reset must
        // come after it.
        anim?.cancel()
        anim = ObjectAnimator.ofInt(this, "animatorScrollY", getScrollY(), y)
        animCancelled = false
        anim!!.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationStart(animator: Animator) {
                isScrolling = true
                val listener = scrollViewListener
                if (listener != null) {
                    listener.onScrollBegin(this@ObservableScrollView, getScrollX(), getScrollY())
                }
            }

            override fun onAnimationCancel(animator: Animator) {
                animCancelled = true
            }

            override fun onAnimationEnd(animator: Animator) {
                if (animCancelled) return
                isScrolling = false

                anim = null
                val listener = scrollViewListener
                if (listener != null) {
                    listener.onScrollEnd(
                        this@ObservableScrollView,
                        getScrollX(),
                        getScrollY(),
                        0f
                    )
                }
            }
        })
        // 500 ms per view height, at least 100 ms: on a 1000 px view, 300 px takes 150 ms, and 100
        // px is raised to 100 ms. With no height yet, the animation takes 10 ms.
        if (getHeight() > 0) anim!!.setDuration(
            (500 * (abs(getScrollY() - y).toFloat() / getHeight()).coerceAtLeast(0.2f)).toLong()
        )
        else anim!!.setDuration(10)
        anim!!.start()
    }

    /**
     * True only if the switch is on and the last layout found content taller than the view.
     */
    override fun isScrollEnabled(): Boolean = isScrollable && isRealScrollable

    private val tracker: VelocityTracker

    private var hasScrolled = false

    private var scrollTask: Runnable? = null

    init {
        tracker = VelocityTracker.obtain()
    }


}

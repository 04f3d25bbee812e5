/*
 * Makes vertical drags on a web view feed nested scrolling, so a scrolling parent and the page
 * share each move. onTouchEvent works on a copy of every event, shifted by the view's movement in
 * the window so far in the gesture. Each move's delta goes to the parent first, then to the page,
 * and whatever the page leaves goes back to the parent. The NestedScrollingChild overrides only
 * forward to one NestedScrollingChildHelper. lastY and nestedOffsetY link the events of one
 * gesture and are reset on ACTION_DOWN.
 */
package com.yahoo.mobile.client.android.ecshopping.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

/**
 * A web view that takes part in nested scrolling, so a scrolling parent (a coordinator or a
 * nested scroll view) scrolls along with the page when the view is dragged vertically.
 */
class ShpNestedWebView : ShpWebView, NestedScrollingChild {

    private val childHelper = NestedScrollingChildHelper(this)
    private val scrollOffset = IntArray(2)
    private val scrollConsumed = IntArray(2)
    /**
     * Y of the previous event in view coordinates, corrected for parent moves; the next move's
     * delta is measured from it.
     */
    private var lastY = 0
    /**
     * Sum of the view's moves in the window during this gesture, added to each copied event so the
     * page sees coordinates that do not jump.
     */
    private var nestedOffsetY = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        isNestedScrollingEnabled = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The web view gets a shifted copy while the caller's event stays untouched; the copy is
        // recycled before returning.
        val event = MotionEvent.obtain(ev)
        val action = ev.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0
        }
        val eventY = ev.y.toInt()
        event.offsetLocation(0f, nestedOffsetY.toFloat())
        val handled: Boolean
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moves up: lastY 300 and eventY 290 give 10, and if the
                // parent consumes 4, the page is asked for 6.
                var deltaY = lastY - eventY
                // The parent scrolls first; whatever it consumes is taken off this view's scroll.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1]
                    event.offsetLocation(0f, -scrollOffset[1].toFloat())
                    nestedOffsetY += scrollOffset[1]
                }
                lastY = eventY - scrollOffset[1]
                val oldScrollY = scrollY
                handled = super.onTouchEvent(event)
                val scrolledDeltaY = scrollY - oldScrollY
                // The part the page did not scroll, for example 6 asked and 0 scrolled at the
                // page's end, is passed to the parent after the page.
                val unconsumedY = deltaY - scrolledDeltaY
                if (dispatchNestedScroll(0, scrolledDeltaY, 0, unconsumedY, scrollOffset)) {
                    event.offsetLocation(0f, scrollOffset[1].toFloat())
                    nestedOffsetY += scrollOffset[1]
                    lastY -= scrollOffset[1]
                }
            }
            MotionEvent.ACTION_DOWN -> {
                handled = super.onTouchEvent(event)
                lastY = eventY
                // The nested scroll starts after the web view has handled the down event, so the
                // moves that follow have a parent to dispatch to.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }
            else -> {
                handled = super.onTouchEvent(event)
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    stopNestedScroll()
                }
            }
        }
        event.recycle()
        return handled
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    override fun startNestedScroll(axes: Int): Boolean = childHelper.startNestedScroll(axes)

    override fun stopNestedScroll() = childHelper.stopNestedScroll()

    override fun hasNestedScrollingParent(): Boolean = childHelper.hasNestedScrollingParent()

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?
    ): Boolean = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        childHelper.dispatchNestedPreFling(velocityX, velocityY)
}

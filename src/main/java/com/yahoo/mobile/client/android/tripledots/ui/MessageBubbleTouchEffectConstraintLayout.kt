package com.yahoo.mobile.client.android.tripledots.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import kotlin.math.roundToInt

/**
 * [MessageBubbleTouchEffectConstraintLayout] is a layout containing emoji items that intercepts all touch events
 * and forwards them to its children, unless a long press was handled by [longClickedHandler].
 */
internal class MessageBubbleTouchEffectConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoundConstraintLayout(context, attrs, defStyleAttr) {

    /** emoji long press flag*/
    var isLongClickedHandlerInvoked = false

    /** whether enable long click*/
    var isEnableLongClick = true

    /**
     * emoji long pressed handler, return **true** when the long press was handled
     *
     *  * x position of the click
     *  * y position of the click
     */
    var longClickedHandler: ((x: Int, y: Int) -> Boolean)? = null

    /** emoji clicked handler*/
    var emojiClickedHandler: ((itemX: Int, emojiId: Int) -> Boolean)? = null

    private var onSwipeListener: OnTouchListener? = null

    private val gestureDetector = GestureDetectorCompat(
        context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(event: MotionEvent) {
                // When long click is disabled, the flag stays unchanged, so children keep
                // receiving the rest of the gesture.
                if (!isEnableLongClick) return
                // Once a long press is handled, children stop getting events until the gesture
                // ends.
                isLongClickedHandlerInvoked =
                    longClickedHandler?.invoke(event.rawX.roundToInt(), event.rawY.roundToInt()) ?: false
                if (isLongClickedHandlerInvoked) {
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                }
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }
        })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The swipe listener sees every event first, even after a long press stops forwarding to
        // children.
        onSwipeListener?.onTouch(this, event)
        gestureDetector.onTouchEvent(event)
        if (!isLongClickedHandlerInvoked) {
            for (index in 0 until childCount) {
                // Each child gets the same event object, with coordinates not offset to the
                // child's position.
                getChildAt(index).dispatchTouchEvent(event)
            }
        }
        // Reset at the end of the gesture so the next gesture is forwarded to the children again.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            isLongClickedHandlerInvoked = false
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true
    }

    /**
     * Always intercepts touches so they are handled in [onTouchEvent] and forwarded to the children from there.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    /**
     * [onSwipeListener] - receives every touch event before gesture handling
     */
    fun setSwipeListener(onSwipeListener: OnTouchListener) {
        this.onSwipeListener = onSwipeListener
    }
}

/*
 * Slides a ConstraintLayout sideways under a finger drag towards an action view placed just
 * outside one of its edges, moving that view along with it. When the drag is released far enough a
 * listener is told to run the action, and a long press without a drag is reported separately. One
 * SwipeTouchListener, set in init and optionally shared with a container through
 * bindSwipeListener, drives everything by writing the layout's private drag fields, and reset
 * clears them when each gesture ends. Both thresholds are computed once on first use, so the
 * action view should be set and laid out before the first drag.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class SwipeActionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class Direction {
        RIGHT,
        LEFT
    }

    interface OnSwipeActionListener {
        fun onActionTrigger()
        fun onLongPressed(x: Int, y: Int)
    }

    companion object {
        private const val SHAKING_THRESHOLD = 20
    }

    private var downX = 0f
    private var moveX = 0f

    private var actionView: View? = null

    // Action view width plus a margin, or a fixed fallback when there is no action view
    private val actionViewMoveThreshold: Float by lazy {
        // Falls back to a fixed distance only when no action view is set at the first read.
        actionView?.width?.plus(getDp(32)) ?: getDp(70)
    }
    private val actionTripperThreshold: Float by lazy {
        // Stays 16 below the move cap, so a drag can reach it before the layout stops moving.
        actionView?.width?.plus(getDp(16)) ?: getDp(54)
    }

    /**
     * Stays RIGHT unless setActionView picks another side.
     */
    private var direction: Direction = Direction.RIGHT

    // Should enable swipeAction
    var isEnableSwipe = true

    // Listener that triggers actions after scroll moves over threshold
    private var listener: OnSwipeActionListener? = null

    var isOnMoving = false
        private set

    /**
     * Public so outside code can see it; a long press sets it and blocks dragging until reset.
     */
    var isOnLongClicked = false

    // Resets the scroll offsets and touch state to normal
    private fun reset() {
        translationX = 0f
        actionView?.translationX = 0f
        isOnMoving = false
        isOnLongClicked = false
    }

    private val onTouchListener: SwipeTouchListener = SwipeTouchListener(this)

    fun setOnSwipeActionListener(onSwipeActionListener: OnSwipeActionListener) {
        this.listener = onSwipeActionListener
    }

    fun setActionView(view: View, direction: Direction) {
        this.actionView = view
        this.direction = direction
        adjustActionViewPosition(this.direction)
    }

    /**
     * Clones the current constraints so other children keep theirs. LEFT pins the action view's
     * end to the parent's start, and RIGHT pins its start to the parent's end, each with a margin
     * of 32, so the view starts just off-screen on that side.
     */
    private fun adjustActionViewPosition(direction: Direction) {
        // Does nothing until an action view is set.
        actionView ?: return
        when (direction) {
            Direction.LEFT -> {
                val set = ConstraintSet()
                set.clone(this)
                set.clear(actionView!!.id, ConstraintSet.START)
                set.connect(actionView!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.START, getDpInt(32))
                set.applyTo(this)
            }
            Direction.RIGHT -> {
                val set = ConstraintSet()
                set.clone(this)
                set.clear(actionView!!.id, ConstraintSet.END)
                set.connect(actionView!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END, getDpInt(32))
                set.applyTo(this)
            }
        }
    }

    /**
     * Gives the container the same listener instance, so drags it forwards share this layout's
     * drag state.
     */
    internal fun bindSwipeListener(container: MessageBubbleTouchEffectConstraintLayout) {
        container.setSwipeListener(onTouchListener)
    }

    init {
        // The onTouchListener property is declared above this block, so it is already built when
        // it is installed here.
        setOnTouchListener(onTouchListener)
    }

    /**
     * Moves [layout] with a horizontal drag towards its action view, up to the move threshold,
     * and triggers the action when the drag is let go past the trigger threshold. Drags shorter
     * than the shaking threshold do not move it; a long press without a drag is reported as such.
     */
    private class SwipeTouchListener(private val layout: SwipeActionLayout) : OnTouchListener {

        /**
         * Fed every event, so it can time a long press from ACTION_DOWN.
         */
        private val gestureDetector = GestureDetector(layout.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                // A long press that arrives after a drag has started is ignored.
                if (!layout.isOnMoving) {
                    layout.isOnLongClicked = true
                    layout.listener?.onLongPressed(e.rawX.toInt(), e.rawY.toInt())
                }
            }
        })

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    layout.downX = event.rawX
                    layout.moveX = 0f
                }
                MotionEvent.ACTION_MOVE -> {
                    // Returns false so the event stays unconsumed while swiping is off or after a
                    // long press.
                    if (!layout.isEnableSwipe || layout.isOnLongClicked) return false
                    val distance = event.rawX - layout.downX
                    // Only a drag towards the action view moves the layout.
                    val towardsAction = when (layout.direction) {
                        Direction.RIGHT -> -distance
                        Direction.LEFT -> distance
                    }
                    // For RIGHT, a finger 30 pixels left of where it went down gives 30, which
                    // passes the 20-pixel threshold and starts the drag. Once moving, smaller
                    // values still apply, so dragging back moves the layout back.
                    if (!layout.isOnMoving && towardsAction < SHAKING_THRESHOLD) return false
                    layout.isOnMoving = true
                    // Dragging past the start point clamps to 0 and dragging too far clamps to the
                    // move cap.
                    layout.moveX = towardsAction.coerceIn(0f, layout.actionViewMoveThreshold)
                    val translation = when (layout.direction) {
                        Direction.RIGHT -> -layout.moveX
                        Direction.LEFT -> layout.moveX
                    }
                    layout.translationX = translation
                    layout.actionView?.translationX = translation
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val wasMoving = layout.isOnMoving
                    // A cancel only resets; the action fires only on a real release past the
                    // trigger threshold.
                    if (event.actionMasked == MotionEvent.ACTION_UP && wasMoving &&
                        layout.moveX >= layout.actionTripperThreshold
                    ) {
                        layout.listener?.onActionTrigger()
                    }
                    layout.reset()
                    // Consumes the release only when it ended a drag, so plain taps pass on.
                    return wasMoving
                }
            }
            // Events are consumed only while a drag is in progress.
            return layout.isOnMoving
        }
    }
}

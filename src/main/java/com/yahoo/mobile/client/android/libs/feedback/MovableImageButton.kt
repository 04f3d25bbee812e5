package com.yahoo.mobile.client.android.libs.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageButton
import kotlin.math.abs

/**
 * A drag-and-tap button. A touch that moves by at least one whole pixel counts as a drag, not a
 * click.
 */
@SuppressLint("AppCompatCustomView")
class MovableImageButton : ImageButton {

    //Bool to find whether click event or touch event
    private var isClick: Boolean = false

    private var initialX: Int = 0
    private var initialY: Int = 0
    private var initialTouchX: Float = 0.toFloat()
    private var initialTouchY: Float = 0.toFloat()

    //ImageButton Boundary
    private var imageButtonBoundariesRect: Rect? = null
    var customBarHeight: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {

                //remember the initial position.
                initialX = x.toInt()
                // x and y include translation, so the drag is applied relative to where the button
                // sits at touch-down.
                initialY = y.toInt()

                //get the touch location
                initialTouchX = event.rawX
                // Raw screen coordinates do not shift as the view moves, unlike event.x and
                // event.y.
                initialTouchY = event.rawY

                isSelected = true

                isClick = true
                return true
            }
            MotionEvent.ACTION_UP -> {
                //a touch without movement counts as a click
                if (isClick)
                    performClick()


                //onTouch event
                isSelected = false
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // CALCULATE THE Difference we have moved to
                imageButtonBoundariesRect?.let {
                    // Truncated to Int, so movement under one pixel still ends as a click.
                    val dx = (event.rawX - initialTouchX).toInt()
                    val dy = (event.rawY - initialTouchY).toInt()

                    //calculate the X and Y coordinates of the view.
                    //Since Event is consumed it doesnot automatically change the current location
                    //Consider that until Image button gets clicked ( no move event fired in between
                    //until action up ) so consider that as click event!

                    val newY = initialY + dy
                    val newX = initialX + dx
                    if (abs(dx) > 0 || abs(dy) > 0) {
                        isClick = false
                    }

                    // Each axis is bounded on its own, and an out-of-range step leaves that axis
                    // where it was. Example: customBarHeight 120 and top 90 allow y from -30 up to
                    // bottom.
                    if (newY >= customBarHeight/2 - it.top && newY <= it.bottom) y = newY.toFloat()

                    if (it.left <= newX && newX <= it.right) x = newX.toFloat()

                }

                // ACTION_DOWN was consumed, so move and up events keep arriving despite this
                // false.
                return false
            }
        }

        return false
    }

    /**
     * Every click opens feedback on the activity attached to the singleton, if it still exists.
     */
    override fun performClick(): Boolean {
        val feedbackManager = FeedbackManager.getInstance()
        feedbackManager.startFeedback()
        return true
    }

    fun setFeedbackButtonBoundariesRect(feedbackButtonRect: Rect?) {
        imageButtonBoundariesRect = feedbackButtonRect
    }

}

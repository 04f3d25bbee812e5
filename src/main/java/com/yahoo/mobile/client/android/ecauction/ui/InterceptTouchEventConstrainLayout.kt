package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Use this layout as container allow touch events to scroll
 * appropriately for views handling over over scroller [ScrollingView.computeVerticalScrollOffset]
 */
@StabilityInferred(parameters = 1)
class InterceptTouchEventConstrainLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Always intercepting means every gesture, including its first down event, goes to this
     * layout's own onTouchEvent. Children never receive touch events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}

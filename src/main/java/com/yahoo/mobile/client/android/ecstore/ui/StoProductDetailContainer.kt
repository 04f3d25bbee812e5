/*
 * A LinearLayout that reports the pointer count of each touch event it is offered to intercept,
 * while keeping the normal intercept result.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class StoProductDetailContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var eventListener: EventListener? = null
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A null event is reported as 0 pointers.
        eventListener?.onPointerCountChanged(ev?.pointerCount ?: 0)
        return super.onInterceptTouchEvent(ev)
    }

    fun setEventListener(listener: EventListener?) {
        eventListener = listener
    }

    interface EventListener {
        fun onPointerCountChanged(count: Int)
    }
}

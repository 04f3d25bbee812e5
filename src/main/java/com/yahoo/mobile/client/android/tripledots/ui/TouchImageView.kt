package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The zoomable photo of the image slideshow: pinch to zoom, drag while zoomed, and a listener that
 * hears every touch move so the screen can follow the zoom state.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.ortiz.touchview.TouchImageView(context, attrs, defStyleAttr) {

    interface OnTouchImageViewListener {
        /**
         * Called after each touch event the view handled, once the zoom and position were updated.
         */
        fun onMove()
    }

    private var touchImageViewListener: OnTouchImageViewListener? = null

    fun setOnTouchImageViewListener(listener: OnTouchImageViewListener?) {
        touchImageViewListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        touchImageViewListener?.onMove()
        return handled
    }
}

/*
 * Turns a tap anywhere on a RecyclerView into a single click callback for that RecyclerView. It
 * does this by feeding intercepted touch events to a GestureDetector.
 */
package com.yahoo.mobile.client.android.ecstore.search

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Intercepts touch event to detect a click event of product images RecyclerView
 */
class SearchSdkProductImagesClickListener(context: Context, private val clickListener: View.OnClickListener) : RecyclerView.SimpleOnItemTouchListener() {

    private val gestureDetector: GestureDetector
    private var touchedRecyclerView: RecyclerView? = null

    init {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return when (touchedRecyclerView) {
                    null -> false
                    else -> {
                        // The RecyclerView itself, not the tapped child, is passed as the clicked
                        // view.
                        clickListener.onClick(touchedRecyclerView)
                        true
                    }
                }
            }
        })
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Stored before the detector runs, so onSingleTapUp sees the list that is being touched.
        touchedRecyclerView = rv
        // Returns true only for the tap-up event, so RecyclerView routes that gesture to this
        // listener instead of to its items.
        return gestureDetector.onTouchEvent(e)
    }
}

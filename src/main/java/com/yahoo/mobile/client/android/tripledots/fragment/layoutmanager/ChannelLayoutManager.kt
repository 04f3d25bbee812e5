/*
 * Lays out chat items in a vertical list that starts at the bottom, and makes programmatic smooth
 * scrolls faster or slower by a fixed factor.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.layoutmanager

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ChannelLayoutManager(
    context: Context, private val ratio: Float = 0.1f
) : LinearLayoutManager(context, VERTICAL, false) {
    init {
        stackFromEnd = true
    }

    // Scales the default scroll speed by ratio
    private val smoothScroller = object : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // This value is milliseconds per pixel, so a smaller result scrolls faster. With the
            // default ratio 0.1, a scroll that took 150 ms takes about 15 ms.
            return super.calculateSpeedPerPixel(displayMetrics) * ratio
        }
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        // One scroller object is reused, so each call only updates its target before starting it.
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}

/*
 * Wraps a PreloadTrigger as a scroll listener that forwards only real scrolls, since RecyclerView
 * also reports onScrolled(0, 0) after a layout pass changes the visible range.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger

/**
 * Preload trigger wrapper.
 *
 * Ignores scroll events when scrolling distance is 0.
 */
internal class ChannelListPreloadTriggerWrapper(
    private val preloadTrigger: PreloadTrigger
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dx != 0 || dy != 0) {
            preloadTrigger.onScrolled(recyclerView, dx, dy)
        }
        // The superclass call still runs for every event, including zero-distance ones.
        super.onScrolled(recyclerView, dx, dy)
    }
}

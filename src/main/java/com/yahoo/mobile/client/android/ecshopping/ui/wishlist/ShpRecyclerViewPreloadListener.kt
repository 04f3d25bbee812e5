/*
 * Scroll listener that calls a callback when scrolling down brings the last visible row within a
 * threshold of the list's end, so the next page can be requested before the user reaches it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class ShpRecyclerViewPreloadListener(
    preloadThreshold: Int = 5,
    private val onPreloadNextPage: () -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * Negative thresholds are clamped to 0, so preloading then waits until the last item itself is
     * visible.
     */
    private val preloadThreshold = max(0, preloadThreshold)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // With any other layout manager this listener does nothing.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        if (firstVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
            val itemCount = recyclerView.adapter?.itemCount ?: 0
            val lastItemPosition = itemCount - 1

            // With 20 items and a threshold of 5, the last index is 19, so this fires once the
            // last visible position reaches 14; it fires again on every later downward scroll
            // event, so the callback must tolerate repeated calls.
            if (dy > 0 && lastVisibleItemPosition + preloadThreshold >= lastItemPosition) {
                onPreloadNextPage()
            }
        }
    }
}

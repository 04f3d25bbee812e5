/*
 * Fires a next-page callback while the list scrolls down near its end. Only layout managers that
 * are a LinearLayoutManager are checked.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class RecyclerViewPreloadListener(
    threshold: Int = 5,
    private val onPreloadNextPage: () -> Unit,
) : RecyclerView.OnScrollListener() {

    /**
     * Negative thresholds are clamped to 0, so -3 behaves like 0 and fires only when the last item
     * itself is visible.
     */
    private val preloadThreshold = max(0, threshold)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION ||
            lastVisibleItemPosition == RecyclerView.NO_POSITION
        ) {
            return
        }

        val lastItemPosition = (recyclerView.adapter?.itemCount ?: 0) - 1
        // With 20 items the last position is 19, so a threshold of 5 fires once position 14 or
        // later is visible. This fires on every downward scroll event inside that zone, so the
        // callback must tolerate repeated calls.
        if (dy > 0 && lastVisibleItemPosition + preloadThreshold >= lastItemPosition) {
            onPreloadNextPage()
        }
    }
}

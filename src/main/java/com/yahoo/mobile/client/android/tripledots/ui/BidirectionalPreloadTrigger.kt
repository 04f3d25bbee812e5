package com.yahoo.mobile.client.android.tripledots.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for more items at both ends of a list laid out by a [LinearLayoutManager]: scrolling up to
 * within [visibleItemThreshold] items of the first item asks for the previous page, scrolling down
 * to within that many items of the last one asks for the next page. Both callbacks get the number
 * of items the list holds, and may be called again on every further scroll near the end.
 */
internal class BidirectionalPreloadTrigger(
    private val visibleItemThreshold: Int,
    private val onPreloadPrevPage: (totalItem: Int) -> Unit,
    private val onPreloadNextPage: (totalItem: Int) -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val totalItem = layoutManager.itemCount
        if (totalItem == 0) return
        when {
            // Towards the first item: for example with a threshold of 20, a first visible position
            // of 15 asks for the previous page.
            dy < 0 && layoutManager.findFirstVisibleItemPosition() <= visibleItemThreshold ->
                onPreloadPrevPage(totalItem)
            // Towards the last item: with 200 items, a last visible position of 185 asks for the
            // next page.
            dy > 0 && layoutManager.findLastVisibleItemPosition() >= totalItem - 1 - visibleItemThreshold ->
                onPreloadNextPage(totalItem)
        }
    }
}

/*
 * Turns RecyclerView scroll events into change notifications for three positions: the first
 * visible, the first completely visible and the last visible item. On each onScrolled call it
 * reads the three positions from a LinearLayoutManager and compares each with the value cached
 * from the previous call. When a value differs, it stores the new value and then calls the
 * matching open hook. Subclasses override only the hooks they need, because the base hooks do
 * nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class OnItemVisibleChangeListener : RecyclerView.OnScrollListener() {
    /**
     * The cache starts at -1, the same value RecyclerView.NO_POSITION has. An empty list therefore
     * fires no hook on the first scroll, while any real position fires its hook.
     */
    private var firstVisibleItemPosition = -1
    private var firstCompletelyVisibleItemPosition = -1
    private var lastVisibleItemPosition = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // With any other layout manager the listener does nothing. GridLayoutManager extends
        // LinearLayoutManager, so it still passes this check.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val nowFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val nowFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val nowLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // Example: the list moves from showing items 3..8 to items 4..9. That fires
        // onFirstVisibleItemChange(4) and then onLastVisibleItemChange(9). The completely-visible
        // hook fires in between only if its own value also moved.
        if (firstVisibleItemPosition != nowFirstVisibleItemPosition) {
            firstVisibleItemPosition = nowFirstVisibleItemPosition
            onFirstVisibleItemChange(recyclerView, nowFirstVisibleItemPosition)
        }
        if (firstCompletelyVisibleItemPosition != nowFirstCompletelyVisibleItemPosition) {
            firstCompletelyVisibleItemPosition = nowFirstCompletelyVisibleItemPosition
            onFirstCompletelyVisibleItemChange(recyclerView, nowFirstCompletelyVisibleItemPosition)
        }
        if (lastVisibleItemPosition != nowLastVisibleItemPosition) {
            lastVisibleItemPosition = nowLastVisibleItemPosition
            onLastVisibleItemChange(recyclerView, nowLastVisibleItemPosition)
        }
    }

    open fun onFirstVisibleItemChange(recyclerView: RecyclerView, position: Int) {}
    open fun onFirstCompletelyVisibleItemChange(recyclerView: RecyclerView, position: Int) {}
    open fun onLastVisibleItemChange(recyclerView: RecyclerView, position: Int) {}
}

/*
 * Reports two RecyclerView scroll events through optional callbacks: a list moving on its own, and
 * any scroll that ends with the list unable to move further up. attach and detach add and remove
 * it as a scroll listener.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.utils

import androidx.recyclerview.widget.RecyclerView

class ECSuperRecyclerViewScrollingListener(
    private val recyclerView: RecyclerView,
    private val onListTouchTop: (() -> Unit)? = null,
    private val onListScrolling: (() -> Unit)? = null,
) : RecyclerView.OnScrollListener() {

    fun attach() {
        recyclerView.addOnScrollListener(this)
    }

    fun detach() {
        recyclerView.removeOnScrollListener(this)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Ruling out dragging and idle leaves the settling state, as after a fling.
        if (newState != RecyclerView.SCROLL_STATE_DRAGGING && newState != RecyclerView.SCROLL_STATE_IDLE) {
            onListScrolling?.invoke()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Direction -1 checks upward movement, so this fires on every scroll event while the list
        // sits at its top.
        if (!recyclerView.canScrollVertically(-1)) {
            onListTouchTop?.invoke()
        }
    }
}

/*
 * First filtering stage, so later stages run only after scrolling stops.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.widget.AbsListView
import kotlinx.coroutines.flow.FlowCollector

// Passes on only idle scroll states
internal class ScrollStateFilterCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // AbsListView's idle constant equals RecyclerView.SCROLL_STATE_IDLE (0), so RecyclerView
        // states compare correctly.
        if (value == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            collector.emit(value)
        }
    }
}

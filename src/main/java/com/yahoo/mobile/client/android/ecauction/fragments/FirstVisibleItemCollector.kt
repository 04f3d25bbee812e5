/*
 * Replaces every incoming value, whatever it is, with the grid's first completely visible item
 * position and forwards that downstream.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.FlowCollector

// Maps each scroll state to the first completely visible item position
internal class FirstVisibleItemCollector(
    private val collector: FlowCollector<Int>,
    private val recyclerViewContent: RecyclerView
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The layout manager is read again on each emit, and it must be a GridLayoutManager or
        // this cast throws.
        val layoutManager = recyclerViewContent.layoutManager as GridLayoutManager
        // Emits RecyclerView.NO_POSITION (-1) when no item is fully visible.
        collector.emit(layoutManager.findFirstCompletelyVisibleItemPosition())
        return
    }
}

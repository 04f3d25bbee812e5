/*
 * Turns a flow of scroll events into a flow of Int positions by routing each event through
 * ScrollPositionMapCollector, which may emit one position or none.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.RecyclerViewScrollEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow<[Int]> of the visible positions derived from scroll events.
 */
class ScrollPositionMapFlow(
    private val upstream: Flow<RecyclerViewScrollEvent>,
    private val recyclerView: RecyclerView
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call collects upstream anew and wraps the caller's collector in a new
        // ScrollPositionMapCollector that reads the same recyclerView.
        upstream.collect(ScrollPositionMapCollector(collector, recyclerView))
    }
}

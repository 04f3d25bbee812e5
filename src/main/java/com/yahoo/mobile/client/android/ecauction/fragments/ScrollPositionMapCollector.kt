package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.RecyclerViewScrollEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a scroll event to a visible position: the last visible one when dY > 0,
 * the first visible one when dY < 0, nothing otherwise.
 */
class ScrollPositionMapCollector(
    private val collector: FlowCollector<Int>,
    private val recyclerView: RecyclerView,
) : FlowCollector<RecyclerViewScrollEvent> {

    override suspend fun emit(value: RecyclerViewScrollEvent) {
        val (_, dY) = value
        // Throws ClassCastException if the layout manager is null or not a GridLayoutManager.
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        val position = when {
            // NO_POSITION, as on an empty list, is dropped rather than emitted.
            dY > 0 -> layoutManager.findLastVisibleItemPosition().takeIf { it != RecyclerView.NO_POSITION }
            dY < 0 -> layoutManager.findFirstVisibleItemPosition().takeIf { it != RecyclerView.NO_POSITION }
            else -> null
        }
        if (position != null) {
            collector.emit(position)
        }
    }
}

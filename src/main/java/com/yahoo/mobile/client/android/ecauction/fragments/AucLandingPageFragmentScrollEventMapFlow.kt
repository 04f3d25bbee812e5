/*
 * Turns raw scroll events into the adapter position of the fully visible item at the leading edge:
 * the last one when scrolling down, the first when scrolling up. Events with no vertical movement,
 * or with no completely visible item, produce nothing, so the collector only gets real positions.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.RecyclerViewScrollEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The Flow class which will map the scroll event to the completely visible item position in the scroll direction.
 */
internal class AucLandingPageFragmentScrollEventMapFlow(
        private val upstream: Flow<RecyclerViewScrollEvent>,
        private val recyclerViewContent: RecyclerView
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each event is destructured and only its second component, the vertical delta, is used.
        upstream.collect { (_, dy) ->
            val layoutManager: LinearLayoutManager = recyclerViewContent.layoutManager as GridLayoutManager
            // For example, with items 3 to 8 fully on screen, scrolling down emits 8 and scrolling
            // up emits 3.
            val position = when {
                dy > 0 -> {
                    val lastCompletelyItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    // -1 is RecyclerView.NO_POSITION: no item is fully on screen, such as one cell
                    // taller than the viewport.
                    if (lastCompletelyItem == -1) {
                        null
                    } else {
                        lastCompletelyItem
                    }
                }
                dy < 0 -> {
                    val firstCompletelyItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (firstCompletelyItem == -1) {
                        null
                    } else {
                        firstCompletelyItem
                    }
                }
                else -> null
            }

            if (position != null) {
                collector.emit(position)
            }
        }
    }
}

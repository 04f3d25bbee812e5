/*
 * Turns each scroll event into the range of item positions currently visible in the fragment's
 * list and ignores the event's own contents.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.RecyclerViewScrollEvent
import kotlinx.coroutines.flow.FlowCollector

class PopularLivesVisibleRangeCollector(
    private val collector: FlowCollector<IntRange>,
    private val fragment: AucPopularLivesFragment
) : FlowCollector<RecyclerViewScrollEvent> {
    override suspend fun emit(value: RecyclerViewScrollEvent) {
        // Without a layout manager, both ends fall back to NO_POSITION, so the emitted range is
        // -1..-1.
        val firstVisiblePosition = fragment.layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        val lastVisiblePosition = fragment.layoutManager?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION

        val range = (firstVisiblePosition..lastVisiblePosition)
        collector.emit(range)
    }
}

/*
 * Turns each RecyclerView scroll event into the fragment's first completely visible item position
 * and passes it downstream; the event's own contents are never read.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.RecyclerViewScrollEvent

import kotlinx.coroutines.flow.FlowCollector

class FirstVisibleItemFlowCollector(
    private val collector: FlowCollector<Int>,
    private val fragment: AucPopularLivesFragment
) : FlowCollector<RecyclerViewScrollEvent> {

    override suspend fun emit(value: RecyclerViewScrollEvent) {
        // Nothing is emitted while the layout manager is null, but a NO_POSITION result still
        // passes through.
        fragment.layoutManager?.findFirstCompletelyVisibleItemPosition()?.let {
            collector.emit(it)
        }
    }
}

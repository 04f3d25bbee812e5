package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.RecyclerViewScrollEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each scroll event to the first completely visible item position, skipping events without a layout manager.
class FirstVisibleItemFlow(
    private val source: Flow<RecyclerViewScrollEvent>,
    private val fragment: AucPopularLivesFragment
) : Flow<Int> {
    /**
     * The scroll event's contents are unused; each event only triggers a new read of the
     * fragment's layout manager.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(FirstVisibleItemFlowCollector(collector, fragment))
    }
}

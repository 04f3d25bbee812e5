/*
 * Turns a flow of scroll events into a flow of visible ranges through
 * PopularLivesVisibleRangeCollector. The layout manager is read on each event, not when the flow
 * is built.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.RecyclerViewScrollEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PopularLivesVisibleRangeFlow(
    private val source: Flow<RecyclerViewScrollEvent>,
    private val fragment: AucPopularLivesFragment
) : Flow<IntRange> {
    override suspend fun collect(collector: FlowCollector<IntRange>) {
        source.collect(PopularLivesVisibleRangeCollector(collector, fragment))
    }
}

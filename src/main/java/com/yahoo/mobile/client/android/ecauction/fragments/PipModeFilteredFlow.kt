package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the source's values only while the fragment is not in picture-in-picture mode.
class PipModeFilteredFlow(
    private val source: Flow<Int>,
    private val fragment: AucPopularLivesFragment
) : Flow<Int> {
    /**
     * The picture-in-picture check runs for each value as it arrives, not once when collection
     * starts.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(PipModeFilteredFlowCollector(collector, fragment))
    }
}

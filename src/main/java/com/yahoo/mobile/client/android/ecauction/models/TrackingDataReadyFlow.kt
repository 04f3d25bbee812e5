package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that should emit notification that data is ready for tracking
 */
class TrackingDataReadyFlow(private val upstream: Flow<List<*>>) : Flow<Unit> {

    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Emits one Unit per upstream list, including empty lists, so listeners may be notified
        // repeatedly.
        upstream.collect(TrackingDataReadyCollector(collector))
    }
}

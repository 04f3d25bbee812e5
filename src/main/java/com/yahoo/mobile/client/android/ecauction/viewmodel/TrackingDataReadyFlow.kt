/*
 * Turns an upstream flow of lists into a Unit flow by collecting through
 * TrackingDataReadyCollector, one Unit per emitted value.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class TrackingDataReadyFlow(
    private val upstream: Flow<Any>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(TrackingDataReadyCollector(collector))
    }
}

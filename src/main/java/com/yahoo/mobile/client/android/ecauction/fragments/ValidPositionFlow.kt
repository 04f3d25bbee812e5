/*
 * Cold flow wrapper: each collect call subscribes to the source anew and filters it through
 * ValidPositionFlowCollector.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Drops positions equal to RecyclerView.NO_POSITION.
class ValidPositionFlow(private val source: Flow<Int>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(ValidPositionFlowCollector(collector))
    }
}

/*
 * Wraps an upstream entry flow so that collecting it yields only Active entries, with the
 * filtering done by ActiveStateFilterCollector inside collect.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveStateFilterFlow(private val upstream: Flow<Map.Entry<String, State>>) : Flow<Map.Entry<String, State>> {
    override suspend fun collect(collector: FlowCollector<Map.Entry<String, State>>) {
        // Each collect call collects upstream again, and nothing is cached between collectors.
        upstream.collect(ActiveStateFilterCollector(collector))
    }
}

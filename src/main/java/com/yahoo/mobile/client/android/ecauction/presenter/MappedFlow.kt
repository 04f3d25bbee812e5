/*
 * Wraps a flow of strings so that collecting it yields category suggestion lists, by handing the
 * upstream a MappedCollector around each downstream collector.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedFlow(private val flow:Flow<String>) : Flow<List<List<NevecCategory>>?> {
    /**
     * Every collect call collects the wrapped flow anew, so each collector triggers its own set of
     * API lookups.
     */
    override suspend fun collect(collector: FlowCollector<List<List<NevecCategory>>?>) {
        flow.collect(MappedCollector(collector))
    }
}

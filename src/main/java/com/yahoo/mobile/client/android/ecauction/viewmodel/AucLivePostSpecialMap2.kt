/*
 * Turns a source flow into a Boolean flow by collecting it through
 * AucLivePostSpecialMap2Collector, which checks the counter text length.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AucLivePostSpecialMap2(private val source: Flow<Any?>): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call subscribes to source again.
        return source.collect(AucLivePostSpecialMap2Collector(collector))
    }
}

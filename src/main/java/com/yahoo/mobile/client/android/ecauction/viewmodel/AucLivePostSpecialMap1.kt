package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A special flow wrapper that maps a source flow of [AucLivePostViewModel] to a Boolean flow
 */
class AucLivePostSpecialMap1(private val source: Flow<Any?>) : Flow<Boolean> {
    /**
     * Wraps the downstream collector on every collect, so each collection runs the source flow
     * again.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(AucLivePostSpecialMap1Collector(collector))
    }
}

/*
 * Turns a source flow into a Boolean flow that is true for each upstream value that is a non-null
 * ECLiveCategory.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AucLivePostSpecialMap3(private val source: Flow<Any?>): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        return source.collect(AucLivePostSpecialMap3Collector(collector))
    }
}

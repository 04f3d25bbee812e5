/*
 * Emits, for each upstream value, whether it is a non-null ECLiveCategory.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory
import kotlinx.coroutines.flow.FlowCollector

class AucLivePostSpecialMap3Collector<T>(private val collector: FlowCollector<Boolean>): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null value yields false, while a non-null value of another type throws
        // ClassCastException.
        val channel = value as ECLiveCategory?
        collector.emit(channel != null)
    }
}

package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class AucLivePostSpecialMap2Collector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    // Emits whether the counter text is non-empty and at most 24 characters long
    override suspend fun emit(value: T) {
        // Any element that is not a non-null CounterData throws here, ending collection.
        val data = value as AucLivePostViewModel.CounterData
        val text = data.text
        collector.emit(text != null && text.isNotEmpty() && text.length <= 24)
    }
}

package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that forwards collected values only when they are successful.
 */
class ProductDetailFilterCollector<T>(private val collector: FlowCollector<T>) :
    FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Values that are not Result throw ClassCastException; failed results are dropped
        // silently, so downstream never sees the error.
        val result = value as Result<*>
        if (result.isSuccess) {
            collector.emit(value)
        }
    }
}

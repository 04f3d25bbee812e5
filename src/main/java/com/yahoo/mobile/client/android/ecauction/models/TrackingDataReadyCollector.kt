/*
 * Turns each upstream value into a Unit signal for the downstream collector.
 */
package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that emits Unit only
 */
class TrackingDataReadyCollector<T>(private val collector: FlowCollector<Unit>) :
    FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A value that is not a List throws ClassCastException here.
        value as List<*>
        collector.emit(Unit)
    }
}

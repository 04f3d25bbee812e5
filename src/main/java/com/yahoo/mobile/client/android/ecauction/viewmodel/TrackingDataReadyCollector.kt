/*
 * Wraps a Unit collector: each upstream value is cast to List, throwing ClassCastException
 * otherwise, then forwarded as Unit.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class TrackingDataReadyCollector(
    private val collector: FlowCollector<Unit>,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        val result = value as List<*>

        collector.emit(Unit)
    }

}

/*
 * Passes on to the wrapped collector only those entries whose state equals State.Active, and drops
 * every other entry without emitting anything.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.State
import kotlinx.coroutines.flow.FlowCollector

class ActiveStateFilterCollector(private val collector: FlowCollector<Map.Entry<String, State>>) : FlowCollector<Map.Entry<String, State>> {
    override suspend fun emit(value: Map.Entry<String, State>) {
        if (value.value == State.Active) {
            collector.emit(value)
        }
    }
}

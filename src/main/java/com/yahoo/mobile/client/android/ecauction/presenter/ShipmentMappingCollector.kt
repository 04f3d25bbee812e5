/*
 * Maps each entry's string key to an AucShipment through AucShipment.of and emits the result; keys
 * for which of returns null are dropped, and the entry's state is never read.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.State
import kotlinx.coroutines.flow.FlowCollector

class ShipmentMappingCollector(private val collector: FlowCollector<AucShipment>) : FlowCollector<Map.Entry<String, State>> {
    override suspend fun emit(value: Map.Entry<String, State>) {
        AucShipment.of(value.key)?.let { collector.emit(it) }
    }
}

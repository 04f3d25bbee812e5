/*
 * Turns a key-to-price entry into a (shipment, price) pair by wrapping the key in MapiValue before
 * calling AucShipment.of; entries with no matching shipment are skipped, and only complete pairs
 * are emitted.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.MapiValue
import kotlinx.coroutines.flow.FlowCollector

class ShipmentPriceMappingCollector(private val collector: FlowCollector<Pair<AucShipment, String>>) : FlowCollector<Map.Entry<String, String>> {
    override suspend fun emit(value: Map.Entry<String, String>) {
        val shipment = AucShipment.of(MapiValue(value.key))
        val pair = if (shipment == null) null else shipment to value.value
        pair?.let { collector.emit(it) }
    }
}

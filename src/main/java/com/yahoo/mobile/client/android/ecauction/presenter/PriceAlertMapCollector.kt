/*
 * Adapts a string collector so it accepts shipments, emitting each shipment's alertMessage in the
 * order the shipments arrive.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import kotlinx.coroutines.flow.FlowCollector

internal class PriceAlertMapCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<AucShipment> {

    override suspend fun emit(value: AucShipment) {
        collector.emit(value.alertMessage)
    }
}

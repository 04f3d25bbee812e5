/*
 * Turns a flow of shipments into a flow of their alert messages by routing it through
 * PriceAlertMapCollector.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PriceAlertMapFlow(
    private val flow: Flow<AucShipment>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call collects the wrapped flow again.
        flow.collect(PriceAlertMapCollector(collector))
    }
}

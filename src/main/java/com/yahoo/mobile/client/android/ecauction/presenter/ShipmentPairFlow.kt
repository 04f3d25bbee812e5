/*
 * Adapts a flow of nullable Kotlin pairs into a flow typed as non-null pairs by passing each
 * upstream item to ShipmentPairCollector.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShipmentPairFlow(private val upstream: Flow<Pair<AucShipment, String>?>) : Flow<Pair<AucShipment, String>> {
    override suspend fun collect(collector: FlowCollector<Pair<AucShipment, String>>) {
         upstream.collect(ShipmentPairCollector(collector))
    }
}

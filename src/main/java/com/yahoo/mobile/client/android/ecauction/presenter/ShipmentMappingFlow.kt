/*
 * Wraps an entry flow so that collecting it yields AucShipment values, with each key converted by
 * ShipmentMappingCollector at collect time.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShipmentMappingFlow(private val upstream: Flow<Map.Entry<String, State>>) : Flow<AucShipment> {
    override suspend fun collect(collector: FlowCollector<AucShipment>) {
        // Nothing runs until collect is called, and each call collects upstream again.
        upstream.collect(ShipmentMappingCollector(collector))
    }
}

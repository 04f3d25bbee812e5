/*
 * Presents a flow of shipment pairs as a flow of shipments by routing the wrapped flow through
 * ItemShouldHighlightMapCollector, so only each pair's first element reaches the caller.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ItemShouldHighlightMapFlow(
    private val flow: Flow<Pair<AucShipment, Any?>>
) : Flow<AucShipment> {

    override suspend fun collect(collector: FlowCollector<AucShipment>) {
        // Each collect call starts a fresh collection of the wrapped flow.
        flow.collect(ItemShouldHighlightMapCollector(collector))
    }
}

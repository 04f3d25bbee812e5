/*
 * Adapts a collector of shipments so it accepts shipment pairs, passing on each pair's first
 * element and discarding the second.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import kotlinx.coroutines.flow.FlowCollector

internal class ItemShouldHighlightMapCollector(
    private val collector: FlowCollector<AucShipment>
) : FlowCollector<Pair<AucShipment, Any?>> {

    override suspend fun emit(value: Pair<AucShipment, Any?>) {
        collector.emit(value.first)
    }
}

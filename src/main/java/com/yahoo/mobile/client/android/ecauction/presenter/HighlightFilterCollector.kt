/*
 * Filters shipment/label pairs against the presenter's checked-delivery map, letting through only
 * shipments currently marked unchecked, before they reach the downstream collector.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import kotlinx.coroutines.flow.FlowCollector

class HighlightFilterCollector(
    private val collector: FlowCollector<Pair<AucShipment, String>>,
    private val presenter: AucShippingFragmentPresenter
) : FlowCollector<Pair<AucShipment, String>> {

    override suspend fun emit(value: Pair<AucShipment, String>) {
        // Passes only when the map holds exactly false for the shipment; a missing entry (null) or
        // true drops the pair.
        if (presenter.checkedDeliveryOptions[value.first] == true.not()) collector.emit(value)
    }

}

/*
 * Wraps an upstream flow of shipment/label pairs so that each collection routes items through
 * HighlightFilterCollector, sharing the presenter's checked-delivery state.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HighlightFilterFlow(
    private val upstream: Flow<Pair<AucShipment, String>>,
    private val presenter: AucShippingFragmentPresenter
) : Flow<Pair<AucShipment, String>> {

    override suspend fun collect(collector: FlowCollector<Pair<AucShipment, String>>) {
         // A new collector is built per collect call, so each collection reads the presenter's map
         // afresh.
         upstream.collect(HighlightFilterCollector(collector, presenter))
    }

}

/*
 * Exposes a boolean flow that re-checks single-time shipping validity for every upstream shipment
 * pair, mutating presenter selection state as a side effect.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SingleTimeSettingFlow(
    private val upstream: Flow<Pair<AucShipment, String>>,
    private val presenter: AucShippingFragmentPresenter
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
         upstream.collect(SingleTimeSettingCollector(collector, presenter))
    }

}

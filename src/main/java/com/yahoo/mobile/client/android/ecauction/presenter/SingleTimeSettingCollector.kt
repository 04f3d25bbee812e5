/*
 * Applies each emitted shipment/label pair to the presenter's delivery selection, then emits
 * whether the updated selection is a valid single-time shipping setup.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import kotlinx.coroutines.flow.FlowCollector

class SingleTimeSettingCollector(
    private val collector: FlowCollector<Boolean>,
    private val presenter: AucShippingFragmentPresenter
) : FlowCollector<Pair<AucShipment, String>> {

    override suspend fun emit(value: Pair<AucShipment, String>) {
        // Must run before the validity check so that the result reflects this pair.
        presenter.updateDeliverySelection(value)
        collector.emit(presenter.isValidSingleTimeShipping())
    }

}

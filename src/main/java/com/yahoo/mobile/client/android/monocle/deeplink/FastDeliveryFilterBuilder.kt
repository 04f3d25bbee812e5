/*
 * Stateless function object that marks a filter builder as a shipment filter with the fast
 * shipment id, setting no name or value.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal object FastDeliveryFilterBuilder : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        filter.type = MNCUiFilter.Type.Shipment
        filter.id = R.id.ymnc_filter_shipment_fast
    }
}

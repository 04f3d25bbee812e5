/*
 * Stateless function object that marks a filter builder as a payment filter with the
 * ymnc_filter_payment_pockii_711 id and sets nothing else.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal object AuctionEventFilterBuilder : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        filter.type = MNCUiFilter.Type.Payment
        filter.id = R.id.ymnc_filter_payment_pockii_711
    }
}

/*
 * Marks a filter builder as a payment filter, using whatever id the caller supplies instead of a
 * fixed resource id.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal class PaymentFilterBuilder(private val id: Int) : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        filter.type = MNCUiFilter.Type.Payment
        filter.id = id
    }
}

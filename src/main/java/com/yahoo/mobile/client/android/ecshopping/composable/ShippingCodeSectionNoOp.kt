/*
 * A singleton taking a list of SpecialOffer; invoke discards the list and returns, touching no
 * state whatever it holds.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

internal object ShippingCodeSectionNoOp : (List<ShpItemPageSpecialOffer.SpecialOffer>) -> Unit {
    override fun invoke(offers: List<ShpItemPageSpecialOffer.SpecialOffer>) {
    }
}

/*
 * A singleton (SpecialOffer) -> Unit function object whose invoke ignores the offer and returns at
 * once.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

internal object ShpSpecialOffersSpecialOfferNoOp : (ShpItemPageSpecialOffer.SpecialOffer) -> Unit {
    override fun invoke(offer: ShpItemPageSpecialOffer.SpecialOffer) {
    }
}

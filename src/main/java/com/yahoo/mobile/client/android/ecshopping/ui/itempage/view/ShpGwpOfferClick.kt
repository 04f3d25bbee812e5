/*
 * A special-offer click callback that opens the fragment's gift-with-purchase panel only when the
 * offer is a GiftWithPurchaseSpecialOffer; any other offer type is ignored.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

internal class ShpGwpOfferClick(
    private val fragment: ShpItemPageFragment
) : (ShpItemPageSpecialOffer.SpecialOffer) -> Unit {
    override fun invoke(it: ShpItemPageSpecialOffer.SpecialOffer) {
        (it as? ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer)?.let(fragment::showGwpPanel)
    }
}

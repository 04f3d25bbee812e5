/*
 * Handles a tap on the shipping offers by putting the whole list into one group of the
 * special-offers bottom sheet, titled with the delivery cost string. It then logs the click with
 * the specialOffers state value read at tap time.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.State

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

internal class ShpShippingOfferClick(
    private val fragment: ShpItemPageFragment,
    private val specialOffers: State<ShpItemPageSpecialOffer?>
) : (List<ShpItemPageSpecialOffer.SpecialOffer>) -> Unit {
    override fun invoke(it: List<ShpItemPageSpecialOffer.SpecialOffer>) {
        fragment.buildAndShowSpecialOffersBottomSheet(
            listOf(it),
            R.string.shp_delivery_cost
        )
        fragment.viewModel.tracker.logShippingCodeClickedEvent(specialOffers.value)
    }
}

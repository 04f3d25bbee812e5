/*
 * Handles a tap on a single point offer by wrapping it as one group of one entry and showing the
 * special-offers bottom sheet under the points header string. It then logs the click with whatever
 * the specialOffers state holds at tap time, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.State

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

internal class ShpPointOfferClick(
    private val fragment: ShpItemPageFragment,
    private val specialOffers: State<ShpItemPageSpecialOffer?>
) : (ShpItemPageSpecialOffer.SpecialOffer) -> Unit {
    override fun invoke(it: ShpItemPageSpecialOffer.SpecialOffer) {
        fragment.buildAndShowSpecialOffersBottomSheet(
            listOf(listOf(it)),
            R.string.shp_product_item_promotions_point_header
        )
        fragment.viewModel.tracker.logPointClickedEvent(specialOffers.value)
    }
}

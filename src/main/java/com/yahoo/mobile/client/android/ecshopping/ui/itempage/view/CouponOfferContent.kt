/*
 * Renders the item page's coupon offer section inside the shop theme and, on a tap, opens the
 * special-offers bottom sheet for these coupons and logs a coupon click. The instance is called
 * like a composable, so invoke() must run inside a composition.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.ecshopping.composable.ShpCouponOfferSection
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Holds the coupons to show, the parent offer that supplies the sheet's title and icon, and the
 * fragment that owns the bottom sheet and the tracker.
 */
internal class CouponOfferContent(
    private val couponOffers: List<ShpItemPageSpecialOffer.CouponOffer>,
    private val specialOffer: ShpItemPageSpecialOffer,
    private val fragment: ShpItemPageFragment
) {

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        ShpTheme {
            ShpCouponOfferSection(
                couponOffers = couponOffers,
                onClick = {
                    fragment.buildAndShowSpecialOffersBottomSheet(
                        listOf(couponOffers),
                        R.string.shp_coupon,
                        specialOffer.subPageTitle ?: "",
                        specialOffer.subPageTitleIcon
                    )
                    fragment.viewModel.tracker.logSpecialOfferCouponClickEvent()
                }
            )
        }
    }
}

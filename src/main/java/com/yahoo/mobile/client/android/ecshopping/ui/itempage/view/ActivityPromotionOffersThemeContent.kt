package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecshopping.composable.ShpActivityPromotionList
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Compose content listing activity promotion offers inside ShpTheme, so the list picks up the
 * shopping theme's styling.
 */
class ActivityPromotionOffersThemeContent(
    private val activityPromotionOffers: List<ShpItemPageSpecialOffer.PromotionOffer>,
    private val fragment: ShpItemPageFragment
) {
    @Composable
    operator fun invoke() {
        ShpTheme {
            // A tap opens the special-offers bottom sheet holding the listed offers as one group,
            // titled with the discount-activity string, and then the click is logged.
            ShpActivityPromotionList(
                offers = activityPromotionOffers,
                onPromotionListViewClicked = {
                    fragment.buildAndShowSpecialOffersBottomSheet(listOf(it), R.string.shp_product_item_price_discount_activity)
                    fragment.viewModel.tracker.logSpecialOfferActivityPromotionClickEvent()
                }
            )
        }
    }
}

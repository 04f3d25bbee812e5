/*
 * Looks up the trial promotion for an item ID through the fragment, removing null entries from the
 * list first.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpTrialItemLinePromotion

private class TrialPromotionFinder(
    private val fragment: ShpPromotionProductsFragment
) : (String, List<ShpTrialItemLinePromotion?>?) -> ShpTrialItemLinePromotion? {
    override fun invoke(itemId: String, promotionList: List<ShpTrialItemLinePromotion?>?): ShpTrialItemLinePromotion? {
        // A null list stays null, while a list is passed on without its null entries.
        return fragment.findTrialPromotion(itemId, promotionList?.filterNotNull())
    }
}

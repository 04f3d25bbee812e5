/*
 * Maps CategoryPromotions to the promotions inside its result, returned as an Iterable of
 * CategoryPromotion entries.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions

internal object NewlyMIPPromotions : (CategoryPromotions) -> Iterable<CategoryPromotions.CategoryPromotion> {
    override fun invoke(it: CategoryPromotions) = it.result.promotions
}

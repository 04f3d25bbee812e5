/*
 * Combines a category path and an affiliate discount into one Pair without changing either, so
 * both values reach later steps together as a single item.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.sas.AffiliateDiscount
import com.yahoo.mobile.client.android.ecshopping.models.sas.Category

internal object CategoryPathAffiliateDiscountCombiner : (List<Category>, AffiliateDiscount) -> Pair<List<Category>, AffiliateDiscount> {

    override fun invoke(categoryPath: List<Category>, affiliateDiscount: AffiliateDiscount): Pair<List<Category>, AffiliateDiscount> {
        return categoryPath to affiliateDiscount
    }
}

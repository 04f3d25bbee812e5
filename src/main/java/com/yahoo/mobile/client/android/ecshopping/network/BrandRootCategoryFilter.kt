/*
 * Predicate that keeps only the category whose catId equals the fixed id string; a null catId
 * simply compares unequal.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCategoryEgs

internal object BrandRootCategoryFilter : (ECCategoryEgs.Category) -> Boolean {
    override fun invoke(ecCategory: ECCategoryEgs.Category): Boolean {
        return "25734323" == ecCategory.catId
    }
}

/*
 * Unwraps an ECCategoryEgs response into its top-level categories, so a stream can flatten them
 * into individual Category items.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCategoryEgs

internal object BrandCategoriesSelector : (ECCategoryEgs) -> Iterable<ECCategoryEgs.Category> {
    override fun invoke(ecCategoryEgs: ECCategoryEgs): Iterable<ECCategoryEgs.Category> {
        return ecCategoryEgs.categories
    }
}

package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCategoryEgs

/**
 * Extracts a category's nullable subCategories list, so a null list reaches the caller unchanged.
 */
internal object SubCategoriesSelector : (ECCategoryEgs.Category) -> List<ECCategoryEgs.Category>?? {
    override fun invoke(ecCategory: ECCategoryEgs.Category): List<ECCategoryEgs.Category>? {
        return ecCategory.subCategories
    }
}

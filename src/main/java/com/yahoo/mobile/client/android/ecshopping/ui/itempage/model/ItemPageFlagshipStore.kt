/*
 * Copies a brand store's category level, category id and module id into a flat item-page model,
 * with no validation or transformation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore

class ItemPageFlagshipStore(
    @JvmField val categoryLevel: Int,
    @JvmField val categoryId: Int,
    @JvmField val moduleId: String
) {
    companion object {
        @JvmStatic
        fun from(brandStore: ECBrandStore): ItemPageFlagshipStore =
            ItemPageFlagshipStore(brandStore.categoryLevel, brandStore.categoryId, brandStore.moduleId)
    }
}

/*
 * Wraps one detailed store entry and decides which layout it fits. The store and its products are
 * read through from the wrapped data on every access, and the two should-methods check product
 * counts, plus a square template, to choose a layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.models.CategoryTopStores
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.models.StoreTemplate

class RecommendedStoreData(val data: CategoryTopStores.DetailedStore) {
    val store: ECStore?
        get() = data.store

    val products: ECProducts?
        get() = data.products

    // First grid of the first type-A template module that has valid grids
    val squareStoreTemplate: StoreTemplate.Module.Grid?
        get() = store?.storeTemplate
            ?.module
            ?.filter { it.getPromotionItemType() == StoBoothPromotionItem.Type.StoreTemplateTypeA }
            ?.firstNotNullOfOrNull {
                // Type-A modules with no grids or no valid grid are skipped, and the search moves
                // on to the next one.
                it.grids?.validGrid?.firstOrNull()
            }

    fun shouldDisplayAsPromotionWithTwoProducts(): Boolean {
        // Missing products count as zero; for example, three products and a found template give
        // true.
        return ((products?.product?.size ?: 0) >= 2) && squareStoreTemplate != null
    }

    fun shouldDisplayAsSixProducts(): Boolean {
        // No template is needed here: four products give true, three give false.
        return (products?.product?.size ?: 0) >= 4
    }
}

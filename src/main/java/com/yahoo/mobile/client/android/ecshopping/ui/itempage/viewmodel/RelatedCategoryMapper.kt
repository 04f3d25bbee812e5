/*
 * Builds an ItemPageRelatedCategory from a store category, combining the constructor's store id
 * and the product's store name with the category's id, level and name.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStoreCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategory

internal class RelatedCategoryMapper(
    private val storeId: String,
    private val product: ESProductDetails
) : (ESStoreCategory) -> ItemPageRelatedCategory? {
    override fun invoke(category: ESStoreCategory): ItemPageRelatedCategory? {
        // A null or empty name yields null, so the caller can drop the category.
        if (category.name.isNullOrEmpty()) {
            return null
        }
        return ItemPageRelatedCategory().apply {
            // The label is required because inside apply a bare storeId resolves to the new
            // object's own property.
            this.storeId = this@RelatedCategoryMapper.storeId
            this.storeName = product.storeName
            this.id = category.storeCategoryId
            this.level = category.level
            this.title = category.name
        }
    }
}

/*
 * Turns a Categories response into an ordered breadcrumb list ending with the current category, or
 * an empty list when there is no shoppingCategory.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.Categories
import com.yahoo.mobile.client.android.ecshopping.models.sas.Category

internal object CategoryPathBuilder : (Categories) -> List<Category> {
    override fun invoke(categories: Categories): List<Category> {
        val category = categories.shoppingCategory
        if (category == null) {
            return emptyList()
        }
        val paths = category.path ?: emptyList()
        // Only id, level and title are copied into the appended entry.
        val originCategory = Category().apply {
            id = category.id
            level = category.level
            title = category.title
        }
        // For example, path [A, B] with category C yields [A, B, C]; a null path yields just [C].
        return paths + originCategory
    }
}

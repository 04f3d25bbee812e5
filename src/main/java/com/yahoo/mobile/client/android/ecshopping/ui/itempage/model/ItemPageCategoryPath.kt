/*
 * Flattens a sas Category into an id string, a level and a title for the item page; the id comes
 * from category.id.toString(), and a directly built path defaults to null, 0 and null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.sas.Category

data class ItemPageCategoryPath(
        val id: String? = null,
        val level: Int = 0,
        val title: String? = null) {

    companion object {
        fun from(category: Category): ItemPageCategoryPath {
            return ItemPageCategoryPath(id = category.id.toString(),
                                        level = category.level,
                                        title = category.title)
        }
    }
}

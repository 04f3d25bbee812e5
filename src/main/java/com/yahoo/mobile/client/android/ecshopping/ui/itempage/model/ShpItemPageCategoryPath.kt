/*
 * Holds one level of a category path, built from a ShpCategory whose id is turned into a String
 * with toString.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategory

data class ShpItemPageCategoryPath(
    val id: String? = null,
    val level: Int = 0,
    val title: String? = null
) {
    companion object {
        fun from(category: ShpCategory): ShpItemPageCategoryPath {
            return ShpItemPageCategoryPath(category.id.toString(), category.level, category.title)
        }
    }
}

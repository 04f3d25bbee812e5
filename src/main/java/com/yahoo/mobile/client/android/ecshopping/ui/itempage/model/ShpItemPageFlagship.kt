/*
 * Copies a brand into the item page's flagship model, turning a null moduleId, title or iconUrl
 * into an empty string while copying the numeric category and id fields unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand

class ShpItemPageFlagship(
    val categoryLevel: Int,
    val categoryId: Int,
    val moduleId: String,
    val title: String,
    val iconUrl: String,
    val id: Int
) {
    companion object {
        fun from(brand: ShpBrand): ShpItemPageFlagship {
            return ShpItemPageFlagship(
                categoryLevel = brand.categoryLevel,
                categoryId = brand.categoryId,
                moduleId = brand.moduleId.orEmpty(),
                title = brand.title.orEmpty(),
                iconUrl = brand.iconUrl.orEmpty(),
                id = brand.id
            )
        }
    }
}

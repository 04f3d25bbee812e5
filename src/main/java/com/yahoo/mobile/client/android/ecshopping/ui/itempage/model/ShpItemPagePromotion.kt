/*
 * Converts a category promotion into an immutable item-page entry, replacing a missing id, banner
 * or url with an empty string.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils

data class ShpItemPagePromotion(
    val id: String,
    val banner: String,
    val title: String,
    val url: String
) {
    companion object {
        fun from(categoryPromotion: ShpCategoryPromotions.CategoryPromotion): ShpItemPagePromotion =
            ECSuperViewUtils.getForegroundActivityWindowBounds()?.width().let {
                ShpItemPagePromotion(
                    categoryPromotion.id.orEmpty(),
                    categoryPromotion.getBannerImageUrl(it ?: 0).orEmpty(),
                    categoryPromotion.formattedTitle,
                    categoryPromotion.url.orEmpty()
                )
            }
    }
}

/*
 * Turns one category promotion into a title and an optional image URL for display, and passes the
 * window width to the data model so it can pick the banner.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions

data class ShpCategoryPromotionUiModel(
    val title: String,
    val imageUrl: String?
) {
    companion object {
        fun fromDataModel(data: ShpCategoryPromotions.CategoryPromotion, windowWidth: Int): ShpCategoryPromotionUiModel {
            // The result is stored as it is, so a null here leaves the model without an image.
            val imageUrl = data.getBannerImageUrl(windowWidth)
            return ShpCategoryPromotionUiModel(
                title = data.formattedTitle,
                imageUrl = imageUrl
            )
        }
    }
}

/*
 * Copies price and product image data from a list of pack promotions onto the product's combo pack
 * promotions, matching entries by position. It changes the product's own object in place and
 * returns that same instance.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionsPackModulePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct

internal class ComboPackPromotionMapper(private val itemPageProduct: ItemPageProduct) : (List<PromotionsPackModulePromotion>) -> ItemPageComboPackPromotions {

    override fun invoke(promotionsPackModulePromotions: List<PromotionsPackModulePromotion>): ItemPageComboPackPromotions {
        return itemPageProduct.comboPackPromotions.also { comboPackPromotions ->
            promotionsPackModulePromotions.forEachIndexed { index, (price, bonusPrice, products) ->
                comboPackPromotions.promotions[index].run {
                    // The incoming bonus price becomes the market price, and the incoming price
                    // becomes the current price.
                    this.marketPrice = bonusPrice
                    currentPrice = price

                    // When products is null, the existing productImages stay as they were.
                    products?.let {
                        productImages = it.mapNotNull {
                            // Null or empty image URLs are dropped, so productImages holds only
                            // non-empty strings.
                            it.firstImageUrl?.let { if (it.isNotEmpty()) it else null }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Copies prices and image URLs from each incoming promotion into the same-index entry of one held
 * ShpItemPageComboPackPromotions, then emits that object downstream; it is updated in place, so
 * every emission forwards the same instance.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionsPackModulePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotions
import kotlinx.coroutines.flow.FlowCollector

class ComboPackPromotionCollector<T>(
    private val downstream: FlowCollector<ShpItemPageComboPackPromotions>,
    private val comboPackPromotions: ShpItemPageComboPackPromotions
) : FlowCollector<List<ShpPromotionsPackModulePromotion>> {

    override suspend fun emit(promotions: List<ShpPromotionsPackModulePromotion>) {
        promotions.forEachIndexed { index, packModulePromotion ->
            val (currentPrice, marketPrice, products) = packModulePromotion
            // Pairing is by index, so the held list needs at least as many entries as each
            // incoming list.
            with(comboPackPromotions.promotions[index]) {
                this.marketPrice = marketPrice
                this.currentPrice = currentPrice
                // A null product list keeps the entry's earlier images, while null or empty URLs
                // are dropped.
                if (products != null) {
                    this.productImages = products.mapNotNull { product ->
                        if (!product.firstImageUrl.isNullOrEmpty())
                            product.firstImageUrl
                        else
                            null
                    }
                }
            }
        }
        downstream.emit(comboPackPromotions)
    }
}

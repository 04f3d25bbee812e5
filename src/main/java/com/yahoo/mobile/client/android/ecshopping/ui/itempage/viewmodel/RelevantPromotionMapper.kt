/*
 * Converts category promotions into item page promotions, keeping their order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromotion

internal object RelevantPromotionMapper : (List<CategoryPromotions.CategoryPromotion>) -> List<ItemPagePromotion> {

    override fun invoke(promotions: List<CategoryPromotions.CategoryPromotion>): List<ItemPagePromotion> {
        return mutableListOf<ItemPagePromotion>().apply {
            promotions.forEach {
                // Null entries are skipped, so the output can be shorter than the input.
                it?.let { add(ItemPagePromotion.from(it)) }
            }
        }
    }
}

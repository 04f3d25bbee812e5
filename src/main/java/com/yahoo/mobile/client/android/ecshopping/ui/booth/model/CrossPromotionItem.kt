/*
 * Wraps a set of cross promotions and chooses a single or multiple layout from how many promotions
 * the set holds.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotion

/**
 * CrossPromotionItem
 * Wrapper class for UI, there is single type or multiple type of cross promotion.
 */
class CrossPromotionItem(val promotions: ESPromotion.ESPromotions) : IPromotionItem {

    override fun areContentsTheSame(item: IPromotionItem): Boolean {
        val itemToCompare = item as? CrossPromotionItem ?: return false
        return promotions == itemToCompare.promotions
    }

    override fun getViewType(): PromotionItemType {
        return when {
            // A null promotion list counts as 0, so 0 or 1 give the single type and 2 or more give
            // the multiple type.
            promotionCount <= 1 -> PromotionItemType.CrossPromotionSingle
            else -> PromotionItemType.CrossPromotionMultiple
        }
    }

    private val promotionCount: Int
        get() = promotions.promotion?.size ?: 0

}

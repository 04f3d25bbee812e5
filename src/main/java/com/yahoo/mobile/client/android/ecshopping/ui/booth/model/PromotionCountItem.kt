/*
 * Holds only a promotion count; it always reports the PromotionCount view type, and two items
 * match when their counts are equal.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

/**
 * PromotionCountItem
 */
class PromotionCountItem(val promotionCount: Int) : IPromotionItem {

    override fun areContentsTheSame(item: IPromotionItem): Boolean {
        val itemToCompare = item as? PromotionCountItem ?: return false
        return promotionCount == itemToCompare.promotionCount
    }

    override fun getViewType(): PromotionItemType {
        return PromotionItemType.PromotionCount
    }
}

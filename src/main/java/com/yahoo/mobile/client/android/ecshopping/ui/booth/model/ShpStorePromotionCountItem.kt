/*
 * Holds the number of promotions as a row that always uses the PromotionCount layout. Two such
 * rows have the same contents when their counts are equal.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

class ShpStorePromotionCountItem(
    val promotionCount: Int,
) : ShpStorePromotionItem {

    override fun getViewType(): ShpStorePromotionItemType {
        return ShpStorePromotionItemType.PromotionCount
    }

    override fun areContentsTheSame(item: ShpStorePromotionItem): Boolean {
        if (item !is ShpStorePromotionCountItem) {
            return false
        }

        return promotionCount == item.promotionCount
    }
}

/*
 * Wraps a store's cross-promotion list as one row whose layout depends on how many promotions it
 * holds. It matches another row only when both wrap equal promotion lists.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionList

class ShpStoreCrossPromotionItem(
    val promotions: ShpStorePromotionList,
) : ShpStorePromotionItem {
    /**
     * A null promotion list counts as 0, so it gets the single layout, the same as a list of one.
     */
    private val promotionCount: Int
        get() = promotions.promotion?.size ?: 0

    override fun getViewType(): ShpStorePromotionItemType {
        return if (promotionCount <= 1) {
            ShpStorePromotionItemType.CrossPromotionSingle
        } else {
            ShpStorePromotionItemType.CrossPromotionMultiple
        }
    }

    override fun areContentsTheSame(item: ShpStorePromotionItem): Boolean {
        if (item !is ShpStoreCrossPromotionItem) {
            return false
        }

        return promotions == item.promotions
    }
}

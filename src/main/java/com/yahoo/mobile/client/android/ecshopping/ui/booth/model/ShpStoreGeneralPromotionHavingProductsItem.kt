/*
 * Wraps a general promotion together with the number of products to show, and maps that count to
 * one of three fixed layouts.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotion

class ShpStoreGeneralPromotionHavingProductsItem(
    val promotion: ShpStorePromotion,
    val productCount: Int,
) : ShpStorePromotionItem {

    /**
     * Only counts 1 to 3 are valid. A row built with 0, a negative count, or 4 or more throws
     * IllegalStateException when its view type is read.
     */
    override fun getViewType(): ShpStorePromotionItemType {
        return when (productCount) {
            1 -> ShpStorePromotionItemType.GeneralPromotionHavingOneProduct
            2 -> ShpStorePromotionItemType.GeneralPromotionHavingTwoProducts
            3 -> ShpStorePromotionItemType.GeneralPromotionHavingThreeProducts
            else -> throw IllegalStateException("invalid view type")
        }
    }

    override fun areContentsTheSame(item: ShpStorePromotionItem): Boolean {
        if (item !is ShpStoreGeneralPromotionHavingProductsItem) {
            return false
        }

        return promotion == item.promotion && productCount == item.productCount
    }
}

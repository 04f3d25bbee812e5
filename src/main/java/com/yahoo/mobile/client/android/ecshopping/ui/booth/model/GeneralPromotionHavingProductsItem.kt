/*
 * Wraps a general promotion with the number of products to show, which must be 1, 2 or 3 to map to
 * one of three matching view types.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotion

/**
 * GeneralPromotionHavingProductsItem
 * Wrapper class for UI. Note that there are three general views for displaying different number of products.
 */
class GeneralPromotionHavingProductsItem(val promotion: ESPromotion,
                                         val productCount: Int) : IPromotionItem {

    override fun areContentsTheSame(item: IPromotionItem): Boolean {
        val itemToCompare = item as? GeneralPromotionHavingProductsItem ?: return false
        return promotion == itemToCompare.promotion &&
               productCount == itemToCompare.productCount
    }

    override fun getViewType(): PromotionItemType {
        return when {
            // Any other count, such as 0, a negative number or 4, throws IllegalStateException, so
            // an item built with such a count fails as soon as its view type is asked for.
            productCount == 1 -> PromotionItemType.GeneralPromotionHavingOneProduct
            productCount == 2 -> PromotionItemType.GeneralPromotionHavingTwoProducts
            productCount == 3 -> PromotionItemType.GeneralPromotionHavingThreeProducts
            else -> throw IllegalStateException("invalid view type")
        }
    }
}

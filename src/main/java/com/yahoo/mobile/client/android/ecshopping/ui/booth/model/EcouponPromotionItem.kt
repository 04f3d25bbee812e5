/*
 * Pairs an e-coupon activity with an optional product URL list; items match only when both fields
 * are equal, and the view type follows the URL count.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivity

/**
 * EcouponPromotionItem
 * Wrapper class for UI
 */
class EcouponPromotionItem(val ecouponActivity: StoreECouponActivity,
                           val productUrls: List<String?>?) : IPromotionItem {

    override fun areContentsTheSame(item: IPromotionItem): Boolean {
        val itemToCompare = item as? EcouponPromotionItem ?: return false
        return ecouponActivity == itemToCompare.ecouponActivity &&
               productUrls == itemToCompare.productUrls
    }

    override fun getViewType(): PromotionItemType {
        return when {
            // No URLs reuses CouponNoProduct; for example 5 URLs give the four-product type and 3
            // URLs give the one-product type.
            productUrls.isNullOrEmpty() -> PromotionItemType.CouponNoProduct
            productUrls.size >= 4 -> PromotionItemType.CouponWithFourProducts
            else -> PromotionItemType.CouponWithOneProduct
        }
    }
}

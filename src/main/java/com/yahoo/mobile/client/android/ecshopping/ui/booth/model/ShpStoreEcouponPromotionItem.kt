/*
 * Wraps an e-coupon activity and its optional product image URLs as one promotion row. The URL
 * count picks the layout, and the row's contents match another only when both values are equal.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivity

class ShpStoreEcouponPromotionItem(
    val ecouponActivity: ShpStoreEcouponActivity,
    val productUrls: List<String>?,
) : ShpStorePromotionItem {

    /**
     * For example, 5 URLs give CouponWithFourProducts, 2 URLs give CouponWithOneProduct, and a
     * null or empty list gives CouponNoProduct.
     */
    override fun getViewType(): ShpStorePromotionItemType {
        productUrls?.let {
            if (it.isNotEmpty()) {
                return if (it.size >= 4) {
                    ShpStorePromotionItemType.CouponWithFourProducts
                } else {
                    ShpStorePromotionItemType.CouponWithOneProduct
                }
            }
        }

        return ShpStorePromotionItemType.CouponNoProduct
    }

    override fun areContentsTheSame(item: ShpStorePromotionItem): Boolean {
        if (item !is ShpStoreEcouponPromotionItem) {
            return false
        }

        return ecouponActivity == item.ecouponActivity &&
            productUrls == item.productUrls
    }
}

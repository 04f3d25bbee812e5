/*
 * Wraps a store campaign and its optional product image URLs as one promotion row. The number of
 * URLs picks the row's layout, and the row matches another only when both the campaign and the
 * URLs compare equal.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionCodeList

class ShpStoreCampaignItem(
    val campaign: ShpStorePromotionCodeList.Campaign,
    val productUrls: List<String>?,
) : ShpStorePromotionItem {

    /**
     * With 4 or more URLs the row uses the four-product layout, and with 1 to 3 it uses the
     * one-product layout. A null or empty list falls back to CouponNoProduct.
     */
    override fun getViewType(): ShpStorePromotionItemType {
        productUrls?.let {
            if (it.isNotEmpty()) {
                return if (it.size >= 4) {
                    ShpStorePromotionItemType.CampaignWithFourProducts
                } else {
                    ShpStorePromotionItemType.CampaignWithOneProduct
                }
            }
        }

        return ShpStorePromotionItemType.CouponNoProduct
    }

    override fun areContentsTheSame(item: ShpStorePromotionItem): Boolean {
        if (item !is ShpStoreCampaignItem) {
            return false
        }

        // The URL lists are compared element by element, so equal lists held in different
        // instances still match.
        return campaign == item.campaign &&
            productUrls == item.productUrls
    }
}

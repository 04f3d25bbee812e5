/*
 * Pairs a store campaign with an optional list of product URLs and picks its view type from how
 * many URLs there are.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.StorePromotionCodes

/**
 * CampaignItem
 * Wrapper class for UI
 */
class CampaignItem(val campaign: StorePromotionCodes.Campaign,
                   val productUrls: List<String?>?) : IPromotionItem {

    override fun areContentsTheSame(item: IPromotionItem): Boolean {
        val itemToCompare = item as? CampaignItem ?: return false
        return campaign == itemToCompare.campaign && productUrls == itemToCompare.productUrls
    }

    override fun getViewType(): PromotionItemType {
        return when {
            // A null or empty list shares CouponNoProduct with coupons; 4 or more URLs pick the
            // four-product type and 1 to 3, e.g. 2, the one-product type.
            productUrls.isNullOrEmpty() -> PromotionItemType.CouponNoProduct
            productUrls.size >= 4 -> PromotionItemType.CampaignWithFourProducts
            else -> PromotionItemType.CampaignWithOneProduct
        }
    }
}

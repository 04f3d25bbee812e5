/*
 * Pairs a point activity with its optional top product URLs, matching items on both fields and
 * deriving the view type from the URL count.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ESPointActivity

/**
 * PointActivityPromotionItem
 * Wrapper class for UI
 */
class PointActivityPromotionItem(val pointActivity: ESPointActivity,
                                 val topProductUrls: List<String?>?) : IPromotionItem {

    override fun areContentsTheSame(item: IPromotionItem): Boolean {
        val itemToCompare = item as? PointActivityPromotionItem ?: return false
        return pointActivity == itemToCompare.pointActivity &&
               topProductUrls == itemToCompare.topProductUrls
    }

    override fun getViewType(): PromotionItemType {
        return when {
            // Null or empty URLs fall back to CouponNoProduct; 4 or more URLs give the
            // four-product type and 1 to 3 give the one-product type.
            topProductUrls.isNullOrEmpty() -> PromotionItemType.CouponNoProduct
            topProductUrls.size >= 4 -> PromotionItemType.PointActivityWithFourProducts
            else -> PromotionItemType.PointActivityWithOneProduct
        }
    }
}

/*
 * Wraps a store point activity and the URLs of its top products as one promotion row. The URL
 * count selects the layout, and both values decide whether the contents are the same.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivity

class ShpStorePointActivityPromotionItem(
    val pointActivity: ShpStorePointActivity,
    val topProductUrls: List<String>?,
) : ShpStorePromotionItem {

    /**
     * Four or more URLs select PointActivityWithFourProducts, and one to three select
     * PointActivityWithOneProduct. A null or empty list uses the CouponNoProduct layout instead of
     * a point-activity one.
     */
    override fun getViewType(): ShpStorePromotionItemType {
        topProductUrls?.let {
            if (it.isNotEmpty()) {
                return if (it.size >= 4) {
                    ShpStorePromotionItemType.PointActivityWithFourProducts
                } else {
                    ShpStorePromotionItemType.PointActivityWithOneProduct
                }
            }
        }

        return ShpStorePromotionItemType.CouponNoProduct
    }

    override fun areContentsTheSame(item: ShpStorePromotionItem): Boolean {
        if (item !is ShpStorePointActivityPromotionItem) {
            return false
        }

        return pointActivity == item.pointActivity &&
            topProductUrls == item.topProductUrls
    }
}

/*
 * Booth main page version of the coupon state helper. On a coupon change it marks promotions
 * inside the featured-promotions row as dirty and asks the adapter to rebind that row. Only the
 * first such row in the adapter's snapshot is touched, and nothing happens when there is none.
 */
package com.yahoo.mobile.client.android.ecstore.ui.coupon

import androidx.lifecycle.LifecycleOwner

import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoBoothMainPageAdapter

internal class StoUpdateBoothCouponStateHelper(
    lifecycleOwner: LifecycleOwner
) : StoUpdateCouponStateHelper<StoBoothMainPageAdapter>(lifecycleOwner) {
    override fun onNotifyCouponChanged(
        adapter: StoBoothMainPageAdapter,
        changeType: ChangeType
    ) {
        val current = adapter.snapshot()
        val position = current.indexOfFirst { it is StoBoothPromotionItem.FeaturedPromotionsItem }
        if (position != -1) {
            val promotionItem = current[position] as? StoBoothPromotionItem.FeaturedPromotionsItem ?: return
            when (changeType) {
                is ChangeType.AllCoupons -> {
                    promotionItem.data.promotions.forEach { it.isDirty = true }
                }
                is ChangeType.SingleCoupon -> {
                    // Promotions are matched by id against the coupon's activity id. When none
                    // matches, nothing is marked, but the row is still rebound below.
                    promotionItem.data.promotions.firstOrNull { it.id == changeType.coupon.activityId }?.isDirty = true
                }
            }
            // The whole row is rebound by position, so every promotion in it is redrawn, including
            // any that were not marked dirty.
            adapter.notifyItemChanged(position)
        }
    }
}

/*
 * Marks coupon-card rows of a promotion list as dirty and redraws them when coupon state changes,
 * either for every card at once or only for the first card whose coupon activityId matches the
 * changed coupon.
 */
package com.yahoo.mobile.client.android.ecstore.ui.coupon

import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoPromotionDiggerAdapter

/**
 * Helper for updating coupon item state for PromotionDigger list
 */
class StoUpdatePromotionDiggerCouponStateHelper(
    lifecycleOwner: LifecycleOwner
) : StoUpdateCouponStateHelper<StoPromotionDiggerAdapter>(lifecycleOwner) {
    override fun onNotifyCouponChanged(adapter: StoPromotionDiggerAdapter, changeType: ChangeType) {
        val data = adapter.snapshot().items

        when (changeType) {
            ChangeType.AllCoupons -> {
                data.filterIsInstance<StoPromotionDiggerItem.CouponCard>()
                    .forEach {
                        // Only CouponCard items get the dirty flag, but notifyDataSetChanged below
                        // rebinds every row in the list.
                        it.isDirty = true
                    }
                adapter.notifyDataSetChanged()
            }
            is ChangeType.SingleCoupon -> {
                // The activityId is reached through nullable feed content, so a card with no
                // content or no coupon never matches.
                val index = data.indexOfFirst {
                    it is StoPromotionDiggerItem.CouponCard && it.feed.content?.coupon?.activityId == changeType.coupon.activityId
                }
                // -1 means no card in the current snapshot holds this coupon, so nothing is
                // flagged or redrawn.
                if (index != -1) {
                    data[index].isDirty = true
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }
}

/*
 * Carries a coupon acquire status and a friend flag, and applies them to whichever of two coupon
 * holder types applyTo receives. Any other holder type is ignored.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.tripledots.holder.BizConnectCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverBizConnectCouponViewHolder
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus

class UpdateCouponStatusPayload(
    private val acquireStatus: BizConnectCouponAcquireStatus,
    private val isFriend: Boolean = false
) {
    /**
     * The two holders take different inputs: the Discover holder gets the whole acquireStatus
     * object, while the item holder gets only its status field plus isFriend.
     */
    fun applyTo(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is DiscoverBizConnectCouponViewHolder -> {
                holder.updateCouponStatus(acquireStatus)
            }
            is BizConnectCouponItemViewHolder -> {
                holder.updateCouponStatus(acquireStatus.status, isFriend)
            }
        }
    }
}

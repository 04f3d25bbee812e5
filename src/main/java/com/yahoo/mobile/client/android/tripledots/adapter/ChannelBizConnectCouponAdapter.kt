/*
 * Lists BizConnectCoupon values, each drawn by the holder used for a user's own coupons. Coupons
 * are matched by id and compared by equals. Binding wraps each coupon in a BizConnectUserCoupon
 * with status NEVER_REDEEMED, so every row shows the not-yet-redeemed state, while setData keeps
 * the bare coupon as the row's data.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectCouponListItemViewHolder
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCouponStatus
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

/**
 * The coupons a BizConnect channel offers. Rows look like the user's own coupons that are not
 * redeemed yet; the row data handed to click listeners is the coupon itself.
 */
internal class ChannelBizConnectCouponAdapter :
    ListAdapterBaseCompat<BizConnectCoupon, BizConnectCouponListItemViewHolder>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<BizConnectCoupon>() {
            override fun areItemsTheSame(oldItem: BizConnectCoupon, newItem: BizConnectCoupon): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: BizConnectCoupon, newItem: BizConnectCoupon): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BizConnectCouponListItemViewHolder {
        val holder = BizConnectCouponListItemViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: BizConnectCouponListItemViewHolder, position: Int) {
        val coupon = getItem(position)
        holder.setData(position, coupon)
        // A new wrapper is built on every bind, and its status is the same whatever the coupon
        // holds.
        holder.bind(BizConnectUserCoupon(status = BizConnectUserCouponStatus.NEVER_REDEEMED, coupon = coupon))
    }
}

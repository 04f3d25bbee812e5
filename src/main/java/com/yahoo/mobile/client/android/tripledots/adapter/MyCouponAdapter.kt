/*
 * Lists BizConnect user coupons with a single holder type. Each holder gets the adapter
 * configuration when it is created, and receives its position and coupon through setData before
 * bind renders it.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectCouponListItemViewHolder
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCoupon
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

/**
 * The coupons the user acquired, one row each, in one tab of "my coupons".
 */
internal class MyCouponAdapter :
    ListAdapterBaseCompat<BizConnectUserCoupon, BizConnectCouponListItemViewHolder>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * Rows are keyed by the nested coupon id. Two entries whose coupon or id is null therefore
         * compare as the same row.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<BizConnectUserCoupon>() {
            // The same coupon is the same row; a changed status is a content change.
            override fun areItemsTheSame(oldItem: BizConnectUserCoupon, newItem: BizConnectUserCoupon): Boolean =
                oldItem.coupon?.id == newItem.coupon?.id

            // Full equality means any field change, such as a status, rebinds the row in place.
            override fun areContentsTheSame(oldItem: BizConnectUserCoupon, newItem: BizConnectUserCoupon): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BizConnectCouponListItemViewHolder {
        val holder = BizConnectCouponListItemViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    /**
     * setData runs before bind, so handlers attached through the configuration can read this
     * position's coupon.
     */
    override fun onBindViewHolder(holder: BizConnectCouponListItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.setData(position, item)
        holder.bind(item)
    }
}

/*
 * Lists coupons, with optional "see more" entries, and picks the holder from the entry type. For
 * coupon rows it also chooses between two holder classes depending on isDiscoverItem. Rows are
 * diffed against the submitted list. updateCouponStatus changes one coupon's acquire status in
 * place and requests a payload rebind, which the three-argument onBindViewHolder passes to the
 * payload's applyTo instead of rebinding the whole row.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateCouponStatusPayload
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverBizConnectCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverBizConnectCouponSeeMoreViewHolder
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverBizConnectCoupon

/**
 * isDiscoverItem is fixed at construction and only affects which holder class onCreateViewHolder
 * builds for coupon rows.
 */
class BizConnectCouponListAdapter(
    private val isDiscoverItem: Boolean = false
) : ListAdapter<DiscoverBizConnectCoupon, RecyclerView.ViewHolder>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        private const val VIEW_TYPE_ITEM = 1

        private const val VIEW_TYPE_MORE = 2

        private val diffCallBack = object : DiffUtil.ItemCallback<DiscoverBizConnectCoupon>() {
            override fun areItemsTheSame(
                oldItem: DiscoverBizConnectCoupon,
                newItem: DiscoverBizConnectCoupon
            ): Boolean {
                // Coupons match by coupon id, so a coupon whose other fields change is updated in
                // place rather than reinserted.
                if (oldItem is DiscoverBizConnectCoupon.Item && newItem is DiscoverBizConnectCoupon.Item) {
                    return oldItem.coupon.id == newItem.coupon.id
                }
                if (oldItem is DiscoverBizConnectCoupon.SeeMore && newItem is DiscoverBizConnectCoupon.SeeMore) {
                    // Any two "see more" entries count as the same row; mixed or other pairs fall
                    // back to equality below.
                    return true
                }
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: DiscoverBizConnectCoupon,
                newItem: DiscoverBizConnectCoupon
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Entries that are neither a coupon nor "see more" throw, and onCreateViewHolder throws
        // for any other view-type code.
        return when (getItem(position)) {
            is DiscoverBizConnectCoupon.Item -> VIEW_TYPE_ITEM
            is DiscoverBizConnectCoupon.SeeMore -> VIEW_TYPE_MORE
            else -> throw IllegalStateException("unsupported view type at position: $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        holder.setData(position, data)

        // Each holder is matched by class, and the entry is cast to the type its view type
        // guarantees.
        when (holder) {
            is BizConnectCouponItemViewHolder -> {
                holder.bindTo(data as DiscoverBizConnectCoupon.Item)
            }
            is DiscoverBizConnectCouponSeeMoreViewHolder -> {
                holder.bindTo(data as DiscoverBizConnectCoupon.SeeMore)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM -> {
                if (isDiscoverItem) DiscoverBizConnectCouponItemViewHolder(parent)
                else BizConnectCouponItemViewHolder(parent)
            }
            VIEW_TYPE_MORE -> DiscoverBizConnectCouponSeeMoreViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }.also { configuration.applyTo(it) }
    }

    fun updateCouponStatus(acquireStatus: BizConnectCouponAcquireStatus) {
        // Only the first coupon entry with the status's coupon id is updated; if none matches,
        // index is -1, getOrNull returns null and the method returns without notifying.
        val index = currentList.indexOfFirst {
            it is DiscoverBizConnectCoupon.Item && it.coupon.id == acquireStatus.couponId
        }
        val couponItem = currentList.getOrNull(index) as? DiscoverBizConnectCoupon.Item ?: return
        val isFriend = couponItem.isFriend
        val status = acquireStatus.status
        // An unchanged status causes no rebind.
        if (couponItem.acquireStatus == status) return
        // An error that arrives while the coupon is still acquiring is stored as OK, so ACQUIRING
        // followed by ERROR leaves OK on the item; other statuses are stored as received.
        val newStatus = if (couponItem.acquireStatus == BizConnectCouponAcquireStatus.Status.ACQUIRING &&
            status == BizConnectCouponAcquireStatus.Status.ERROR) {
            BizConnectCouponAcquireStatus.Status.OK
        } else {
            status
        }
        couponItem.acquireStatus = newStatus
        // The payload carries the incoming status object, not newStatus, together with the item's
        // friend flag, so the three-argument onBindViewHolder can update just this row.
        notifyItemChanged(index, UpdateCouponStatusPayload(acquireStatus, isFriend))
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Without payloads the row is fully rebound; otherwise each coupon status payload updates
        // the existing holder, and payloads of other types are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            for (payload in payloads) {
                if (payload is UpdateCouponStatusPayload) {
                    payload.applyTo(holder)
                }
            }
        }
    }
}

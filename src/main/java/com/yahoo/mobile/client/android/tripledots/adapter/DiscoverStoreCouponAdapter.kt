/*
 * Maps each coupon-row entry to an item holder or a see-more holder, chosen by the entry's
 * subtype. Holders are built with the shared configuration applied. On bind each holder gets its
 * entry through setData, then the entry is cast to that holder's subtype. The diff uses alias and
 * url together as a coupon's identity.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverStoreCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverStoreCouponSeeMoreViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverStoreCoupon

/**
 * The store coupon campaigns of the discover row, followed by an optional see-more cell. Each
 * holder gets its entry as configuration data, so click listeners read it from there.
 */
class DiscoverStoreCouponAdapter :
    ListAdapter<DiscoverStoreCoupon, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * The view type ids only need to be distinct inside this adapter.
         */
        private const val VIEW_TYPE_ITEM = 1

        private const val VIEW_TYPE_MORE = 2

        private val diffCallback = object : DiffUtil.ItemCallback<DiscoverStoreCoupon>() {
            override fun areItemsTheSame(oldItem: DiscoverStoreCoupon, newItem: DiscoverStoreCoupon): Boolean {
                // A coupon is the same row when it leads to the same store and page; there is
                // only one see-more slot.
                if (oldItem is DiscoverStoreCoupon.DiscoverStoreCouponItem && newItem is DiscoverStoreCoupon.DiscoverStoreCouponItem) {
                    // Both fields must match. For example, two coupons with alias s and urls a and
                    // b count as two separate rows, and changing only the url replaces the row
                    // instead of updating it.
                    return oldItem.alias == newItem.alias && oldItem.url == newItem.url
                }
                // An item entry never matches a see-more entry, so when a position changes kind
                // the diff removes one row and inserts the other.
                return oldItem is DiscoverStoreCoupon.SeeMore && newItem is DiscoverStoreCoupon.SeeMore
            }

            // Contents compare with equals, so any changed field redraws a row that the item check
            // matched.
            override fun areContentsTheSame(oldItem: DiscoverStoreCoupon, newItem: DiscoverStoreCoupon): Boolean =
                oldItem == newItem
        }
    }

    override fun getItemViewType(position: Int): Int {
        // This when is exhaustive without an else, so a new subtype must be given a view type here
        // before the code compiles.
        return when (getItem(position)) {
            is DiscoverStoreCoupon.DiscoverStoreCouponItem -> VIEW_TYPE_ITEM
            is DiscoverStoreCoupon.SeeMore -> VIEW_TYPE_MORE
        }
    }

    /**
     * Any id other than the two returned by getItemViewType throws. The configuration is applied
     * to whichever holder was built.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM -> DiscoverStoreCouponItemViewHolder(parent)
            VIEW_TYPE_MORE -> DiscoverStoreCouponSeeMoreViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }.also { configuration.applyTo(it) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        // The entry is stored on the holder before binding, for every holder kind.
        holder.setData(position, data)
        // Each cast matches the holder kind that getItemViewType chose from this same entry, so it
        // cannot fail for entries of the list.
        when (holder) {
            is DiscoverStoreCouponItemViewHolder -> holder.bindTo(data as DiscoverStoreCoupon.DiscoverStoreCouponItem)
            is DiscoverStoreCouponSeeMoreViewHolder -> holder.bindTo(data as DiscoverStoreCoupon.SeeMore)
        }
    }
}

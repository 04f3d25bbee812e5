package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.StoreCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverStoreCoupon

/**
 * The grid of store coupon campaigns. Each holder gets its item as its configuration data, so click
 * listeners read the coupon from there.
 */
class StoreCouponListAdapter :
    ListAdapter<DiscoverStoreCoupon.DiscoverStoreCouponItem, StoreCouponItemViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<DiscoverStoreCoupon.DiscoverStoreCouponItem>() {
            // A coupon is the same row when it leads to the same store and page.
            override fun areItemsTheSame(
                oldItem: DiscoverStoreCoupon.DiscoverStoreCouponItem,
                newItem: DiscoverStoreCoupon.DiscoverStoreCouponItem
            ): Boolean = oldItem.alias == newItem.alias && oldItem.url == newItem.url

            override fun areContentsTheSame(
                oldItem: DiscoverStoreCoupon.DiscoverStoreCouponItem,
                newItem: DiscoverStoreCoupon.DiscoverStoreCouponItem
            ): Boolean = oldItem == newItem
        }
    }

    /**
     * Height in pixels of the last laid-out coupon card; 0 until one has been laid out.
     */
    var holderHeight: Int = 0
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreCouponItemViewHolder {
        return StoreCouponItemViewHolder(parent).also { configuration.applyTo(it) }
    }

    override fun onBindViewHolder(holder: StoreCouponItemViewHolder, position: Int) {
        val data = getItem(position)
        holder.setData(position, data)
        holder.bindTo(data)
        holder.itemView.doOnLayout { holderHeight = it.height }
    }
}

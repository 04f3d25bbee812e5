/*
 * Shows a ranked list of popular channel items through a list-diffing base adapter, creating one
 * holder type and applying the delegated configuration to each new holder.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectChartViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularBizConnect
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

class BizConnectChartAdapter : ListAdapterBaseCompat<DiscoverPopularBizConnect.Item,
        BizConnectChartViewHolder>(differ), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val differ = object : DiffUtil.ItemCallback<DiscoverPopularBizConnect.Item>() {
            override fun areItemsTheSame(
                oldItem: DiscoverPopularBizConnect.Item,
                newItem: DiscoverPopularBizConnect.Item
            ): Boolean {
                // Identity needs both the channel id and the rank to match, so a channel whose
                // rank changes between lists is treated as a removed row plus a new one rather
                // than an updated one.
                return oldItem.imChannelId == newItem.imChannelId && oldItem.rank == newItem.rank
            }

            override fun areContentsTheSame(
                oldItem: DiscoverPopularBizConnect.Item,
                newItem: DiscoverPopularBizConnect.Item
            ): Boolean {
                // Relies on the item's equals to decide whether a matched row needs redrawing.
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: BizConnectChartViewHolder, position: Int) {
        val data = getItem(position)
        // Position data is stored on the holder before the item is bound.
        holder.setData(position, data)
        holder.bindTo(data)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BizConnectChartViewHolder {
        return BizConnectChartViewHolder(parent).also { configuration.applyTo(it) }
    }
}

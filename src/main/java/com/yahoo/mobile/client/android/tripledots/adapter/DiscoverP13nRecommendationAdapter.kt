/*
 * Binds recommendation items into holders. Each holder is built with the adapter's shared
 * configuration applied once at creation. On each bind the holder gets its item through setData
 * before bindTo fills the views. The diff matches two items by their entity id and redraws a row
 * when the whole item is no longer equal.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nRecommendItemViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverP13nItem
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

/**
 * The recommended BizConnect accounts in the discover page's horizontal list.
 */
class DiscoverP13nRecommendationAdapter :
    ListAdapterBaseCompat<DiscoverP13nItem, DiscoverP13nRecommendItemViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverP13nRecommendItemViewHolder {
        val holder = DiscoverP13nRecommendItemViewHolder(parent)
        // Applied once here at creation, not on each bind, so a recycled holder keeps whatever
        // this call set up.
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: DiscoverP13nRecommendItemViewHolder, position: Int) {
        val item = getItem(position)
        // setData stores the item on the holder before bindTo runs, so listeners that the
        // configuration installed can read the current item from the holder.
        setData(holder, position, item)
        holder.bindTo(item)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<DiscoverP13nItem>() {
            // Keying on the entity id means an entity whose other fields change gets an in-place
            // update, not a remove followed by an insert.
            override fun areItemsTheSame(oldItem: DiscoverP13nItem, newItem: DiscoverP13nItem): Boolean =
                oldItem.entity.id == newItem.entity.id

            override fun areContentsTheSame(oldItem: DiscoverP13nItem, newItem: DiscoverP13nItem): Boolean =
                oldItem == newItem
        }
    }
}

/*
 * Shows DsBigBanner items with a single holder type. Each holder gets the adapter's configuration
 * when it is created, and its position and banner when it is bound. Because the diff callback uses
 * equality for both identity and content, an edited banner counts as one item removed and another
 * inserted, never as a change in place.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries.DsBigBanner
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBigPromoBannerItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoDsBigPromoBannerAdapter :
    ListAdapter<DsBigBanner, StoDsBigPromoBannerItemViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(holder: StoDsBigPromoBannerItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.setData(position, item)
        holder.bindTo(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoDsBigPromoBannerItemViewHolder {
        val holder = StoDsBigPromoBannerItemViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<DsBigBanner>() {
            // With equality used for both checks, two equal banners at different positions can be
            // matched with each other.
            override fun areItemsTheSame(oldItem: DsBigBanner, newItem: DsBigBanner): Boolean = oldItem == newItem
            override fun areContentsTheSame(oldItem: DsBigBanner, newItem: DsBigBanner): Boolean = oldItem == newItem
        }
    }
}

/*
 * Shows a list of star-store entries, all with one view holder type. The list is diffed by
 * `ListAdapter` using plain equality. Each holder gets the adapter's delegated `configuration`
 * once, when it is created. Each bind then hands the entry to the holder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsStarStoreViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class StoDsStarStoreEntriesAdapter : ListAdapter<DiscoveryStreamEntries.DsStarStore, StoDsStarStoreViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {

        /**
         * Both checks use equality. So an entry whose equality-relevant fields change is treated
         * as one removal plus one insertion, not as an in-place change.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<DiscoveryStreamEntries.DsStarStore>() {

            override fun areItemsTheSame(
                    oldItem: DiscoveryStreamEntries.DsStarStore,
                    newItem: DiscoveryStreamEntries.DsStarStore
            ) = oldItem == newItem

            override fun areContentsTheSame(
                    oldItem: DiscoveryStreamEntries.DsStarStore,
                    newItem: DiscoveryStreamEntries.DsStarStore
            ) = oldItem == newItem
        }
    }

    //region RecyclerView.Adapter implementation
    @MainThread
    override fun onBindViewHolder(holder: StoDsStarStoreViewHolder, position: Int) {
        // A null entry returns early, leaving the holder's previous content as it was.
        val item = getItem(position) ?: return

        // The library's `setData` records the position and entry on the holder before the holder's
        // own binding runs.
        holder.setData(position, item)

        holder.bindViewHolder(item)
    }

    /**
     * Configuration is applied only here, at creation. Recycled holders keep it without reapplying
     * it on each bind.
     */
    @MainThread
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            StoDsStarStoreViewHolder(parent).also { configuration.applyTo(it) }
    //endregion
}

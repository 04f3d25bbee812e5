/*
 * A RecyclerView adapter that is itself the mutable list of discovery stream entries, because it
 * delegates MutableList to a DefaultDataSet, and gets its configuration support by delegating
 * ConfigurableAdapter. The item count and each bound entry both come from that same list, read by
 * position.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsEntryViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class DsEntriesAdapter : RecyclerView.Adapter<DsEntryViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<DiscoveryStreamEntries.DsEntry> by DefaultDataSet() {
    override fun getItemCount(): Int = size

    override fun onBindViewHolder(holder: DsEntryViewHolder, position: Int) {
        val data = this[position]
        holder.setData(position, data)
        holder.bindTo(data)
    }

    /**
     * The shared configuration is applied to each new holder before it is returned, so every
     * holder is set up the same way before its first bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DsEntryViewHolder =
        DsEntryViewHolder(parent).also { configuration.applyTo(it) }

}

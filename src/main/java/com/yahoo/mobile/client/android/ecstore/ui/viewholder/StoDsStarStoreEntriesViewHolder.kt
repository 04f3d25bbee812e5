/*
 * Shows star-store entries by passing the whole model to its custom layout, which decides how they
 * render. init only registers the layout's inner RecyclerView as a nested list with the listing
 * config, so events from that child list are handled as such.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsStarStoreEntriesBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

internal class StoDsStarStoreEntriesViewHolder(private val binding:StoItemDsStarStoreEntriesBinding)
    : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) :
            this(StoItemDsStarStoreEntriesBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        config {
            setNestedRecyclerViews(listOf(binding.dsStarStoreEntriesLayout.getClickableRecyclerView()))
        }
    }

    fun bindTo(dsEntries: DiscoveryStreamEntries) {
        // No filtering happens here; the layout receives the full entries object on every bind.
        binding.dsStarStoreEntriesLayout.setEntries(dsEntries)
    }
}

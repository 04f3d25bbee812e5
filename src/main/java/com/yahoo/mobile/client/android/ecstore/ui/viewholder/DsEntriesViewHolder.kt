/*
 * Binds a list of discovery entries into a nested layout and gives every entry one text color
 * taken from the feed. It extends RecyclerView.ViewHolder directly and registers the layout's
 * inner RecyclerView as a nested list through config in init.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsEntriesBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class DsEntriesViewHolder(private val binding: StoItemDsEntriesBinding) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        config(this) {
            setNestedRecyclerViews(listOf(binding.dsEntriesLayout.getClickableRecyclerView()))
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemDsEntriesBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    private fun getTextColor(dsEntries: DiscoveryStreamEntries): String {
        val color = dsEntries.entriesColor ?: ""

        // A null or empty color gives the default #26282a, "#ff0000" is kept as is, and "ff0000"
        // becomes "#ff0000".
        return when {
            color.isEmpty() -> {
                "#26282a"
            }
            color.startsWith("#") -> {
                color
            }
            else -> {
                "#$color"
            }
        }
    }

    fun bindTo(dsEntries: DiscoveryStreamEntries) {
        // A null list returns before touching the layout, so a recycled holder keeps its previous
        // entries.
        val entries = dsEntries.entries ?: return

        val textColor = getTextColor(dsEntries)
        // The colors are written into the entry models before the empty check.
        entries.forEach {
            it.txtColor = textColor
        }

        if (entries.isEmpty()) {
            return
        }

        binding.dsEntriesLayout.setEntries(entries, dsEntries.entriesBackground)
    }
}

/*
 * Shows a DiscoveryStreamEntries block as a list of entries. The constructor inflates the binding,
 * and init registers the layout's clickable recycler view as nested through config. bindTo
 * normalises the colour string, writes it onto every entry, and then hands the list and its
 * background to the layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsEntriesBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoDsEntriesViewHolder(private val binding: StoItemDsEntriesBinding)
    : RecyclerView.ViewHolder(binding.root) {

    init {
        config {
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

    /**
     * A null or empty entriesColor falls back to the default, and a missing '#' is added, so
     * "ffffff" becomes "#ffffff" while "#ffffff" is returned unchanged.
     */
    private fun getTextColor(entries: DiscoveryStreamEntries): String {
        return entries.entriesColor?.let {
            if (it.isEmpty()) {
                // default text color
                "#26282a"
            } else if (it[0] != '#') {
                "#$it"
            } else {
                it
            }
        } ?: "#26282a"
    }

    fun bindTo(dsEntries: DiscoveryStreamEntries) {
        dsEntries.entries?.let { entries ->
            val textColor = getTextColor(dsEntries)
            entries.forEach { entry ->
                entry.txtColor = textColor
            }
            // An empty list still goes through the colour loop but never reaches setEntries, so
            // the layout keeps what it showed before.
            if (entries.isNotEmpty()) {
                binding.dsEntriesLayout.setEntries(entries, dsEntries.entriesBackground)
            }
        }
    }
}

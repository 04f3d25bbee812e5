/*
 * Shows one DsEntry as an icon and a label. The whole row is registered as clickable at
 * construction. bindTo colours the label from txtColor, a value such as the one
 * StoDsEntriesViewHolder writes onto each entry.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsEntryBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoDsEntryViewHolder(private val binding: StoItemDsEntryBinding)
    : RecyclerView.ViewHolder(binding.root) {

    init {
        eventHub {
            setClickableViews(binding.root)
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemDsEntryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(entry: DiscoveryStreamEntries.DsEntry) {
        binding.entryIcon.load(entry.dsIcon)
        binding.entryName.text = entry.dsWording
        // Black is passed to parseColor as the fallback. When the result is null, setTextColor is
        // skipped and the label keeps whatever colour it already had.
        StoStringUtils.parseColor(entry.txtColor, Color.BLACK)?.let {
            binding.entryName.setTextColor(it)
        }
    }
}

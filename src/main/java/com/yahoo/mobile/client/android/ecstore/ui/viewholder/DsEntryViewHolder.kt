/*
 * Binds one discovery-stream entry into an inflated row: an icon loaded from the entry, its
 * wording as the label, and an optional text color. Click handling is registered once at
 * construction through eventHub, so rebinding a recycled holder only replaces the content.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.parseColor
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsEntryBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class DsEntryViewHolder(private val binding: StoItemDsEntryBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches the row itself.
     */
    constructor(parent: ViewGroup) : this(
            StoItemDsEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    init {
        eventHub {
            setClickableViews(binding.root)
        }
    }

    fun bindTo(entry: DiscoveryStreamEntries.DsEntry) {
        binding.entryIcon.load(entry.dsIcon)
        binding.entryName.text = entry.dsWording
        // The color changes only when parseColor, given Color.BLACK, yields non-null; otherwise
        // the label keeps whatever color it last had.
        entry.txtColor.parseColor(Color.BLACK)?.let { color ->
            binding.entryName.setTextColor(color)
        }
    }
}

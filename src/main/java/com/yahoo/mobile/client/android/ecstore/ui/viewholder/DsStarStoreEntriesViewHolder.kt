/*
 * Shows a discovery-stream block of star-store entries as one list row, handing the whole entries
 * object to the inflated layout on bind and exposing that layout's inner RecyclerView as the row's
 * clickable list.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsStarStoreEntriesBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DsStarStoreEntriesViewHolder(
    private val binding: StoItemDsStarStoreEntriesBinding
) : BaseViewHolder(binding.root) {

    /**
     * Inflates without attaching to the parent, because the RecyclerView attaches the item view
     * itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemDsStarStoreEntriesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(dsEntries: DiscoveryStreamEntries) {
        binding.dsStarStoreEntriesLayout.setEntries(dsEntries)
    }

    override fun getClickableRecyclerView(): RecyclerView = binding.dsStarStoreEntriesLayout.getClickableRecyclerView()
}

/*
 * Shows a StoFeedFilter as a toggle button inside a RecyclerView item. The secondary constructor
 * inflates the layout without attaching it, because RecyclerView attaches item views itself.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemFilterToggleButtonBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoFilterToggleButtonViewHolder(private val binding: StoItemFilterToggleButtonBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        // Only the toggle button, not the whole row, is handed to eventHub's setClickableViews,
        // once per holder rather than on every bind.
        eventHub { setClickableViews(binding.filterToggleButton) }
    }

    constructor(parent: ViewGroup) : this(StoItemFilterToggleButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * All drawing of the filter's state is left to the button's setFilter.
     */
    fun bindTo(filter: StoFeedFilter) {
        binding.filterToggleButton.setFilter(filter)
    }
}

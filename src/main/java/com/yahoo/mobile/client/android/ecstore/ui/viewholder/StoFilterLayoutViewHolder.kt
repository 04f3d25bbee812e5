/*
 * Hosts a filter bar as a RecyclerView item and forwards the filter list, selection, listener and
 * hasFilter query to the filter layout it wraps. At creation it registers that layout's inner
 * filter list as a nested RecyclerView. It also attaches a state callback that is told to keep the
 * scrolling state of the same list. setOnFilterCheckedListener returns the holder so that it can
 * be chained.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemFilterLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoFilterLayoutViewHolder(private val binding: StoItemFilterLayoutBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup
    ) : this(StoItemFilterLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        config {
            // The code reaches through the filter layout's own binding to its list. Inside with,
            // this is that list, so this@config and this@with pick the config and list receivers
            // explicitly.
            with(binding.filterLayout.binding.filterList) {
                this@config.nestedRecyclerViews = listOf(this)
                this@config.stateCallback = StoViewHolderStateCallback().apply {
                    keepScrollingState(this@with)
                }
            }
        }
    }

    fun setFilters(filters: List<StoFeedFilter>, defaultFilter: StoFeedFilter) {
        binding.filterLayout.setFilters(filters, defaultFilter)
    }

    /**
     * A null listener is passed through unchanged to the layout.
     */
    fun setOnFilterCheckedListener(listener: OnFilterCheckedListener?): StoFilterLayoutViewHolder {
        binding.filterLayout.setOnFilterCheckedListener(listener)
        return this
    }

    fun setSelectedFilter(selectedFilter: StoFeedFilter) {
        binding.filterLayout.setSelectedFilter(selectedFilter)
    }

    fun hasFilter(): Boolean {
        return binding.filterLayout.hasFilter()
    }
}

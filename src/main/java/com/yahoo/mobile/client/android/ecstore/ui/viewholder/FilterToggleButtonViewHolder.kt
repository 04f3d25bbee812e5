/*
 * Shows a single filter as a toggle button and registers that button with the listing library's
 * event hub as the row's clickable view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemFilterToggleButtonBinding
import com.yahoo.mobile.client.android.ecstore.listener.IFilter
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class FilterToggleButtonViewHolder(private val binding: StoItemFilterToggleButtonBinding) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup)
            : this(StoItemFilterToggleButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            setClickableViews(arrayOf(binding.filterToggleButton))
        }

    }


    /**
     * Only the filter's name and value are copied into a new StoFeedFilter for the button.
     */
    fun bindTo(filter: IFilter) {
        binding.filterToggleButton.setFilter(StoFeedFilter(filter.name, filter.value))
    }

}

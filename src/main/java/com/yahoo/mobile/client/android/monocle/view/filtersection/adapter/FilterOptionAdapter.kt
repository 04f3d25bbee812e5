/*
 * Base for the filter option adapters. The adapter is itself a mutable list of options, delegated
 * to DefaultDataSet, and its item count is that list's size. Configuration behaviour comes from
 * DefaultConfigurableAdapter.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData

/**
 * Base adapter for a set of filter options
 */
abstract class FilterOptionAdapter:
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<FilterOptionData> by DefaultDataSet() {

    /**
     * Read by subclasses when binding; null until set.
     */
    var sectionTitle : String? = null

    override fun getItemCount() = size
}

/*
 * Shows a row of feed filters and tracks which one is selected, converting each IFilter to a
 * StoFeedFilter before handing it to the filter layout. The constructor sets the filter set and
 * the default selection once, and bindTo and bindViewHolder afterwards only move the selection.
 * The inner filter list's layout manager state goes through one pair of private helpers, reached
 * both from the base holder overrides and from the callback registered in init, so both paths
 * share one Bundle key.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemFilterLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.IFilter
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.StoreFeedFilterSelection
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class FilterLayoutViewHolder(
    private val binding: StoItemFilterLayoutBinding,
    filters: List<IFilter>,
    defaultFilter: IFilter
) : BaseViewHolder(binding.root) {

    constructor(parent: ViewGroup, filters: List<IFilter>, defaultFilter: IFilter) : this(
        StoItemFilterLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        filters,
        defaultFilter
    )

    init {
        binding.filterLayout.apply {
            setFilters(filters.map { it.toFeedFilter() }, defaultFilter.toFeedFilter())
            setSelectedFilter(defaultFilter.toFeedFilter())
        }

        // Lets the listing library save and restore the filter list's position through the same
        // helpers that getSavedState and restoreState use.
        config {
            stateCallback = object: ViewHolderStateCallback {
                override fun onSaveStates(states: Bundle) {
                    saveListState(states)
                }

                override fun onRestoreStates(states: Bundle) {
                    restoreListState(states)
                }

            }
        }
    }

    fun bindTo(selection: StoreFeedFilterSelection) {
        binding.filterLayout.setSelectedFilter(selection.filter.toFeedFilter())
    }

    fun bindViewHolder(checkedFilter: IFilter) {
        binding.filterLayout.setSelectedFilter(checkedFilter.toFeedFilter())
    }

    override fun getSavedState(): Bundle = Bundle().also {
        saveListState(it)
    }

    override fun restoreState(state: Bundle) {
        restoreListState(state)
    }

    private fun saveListState(state: Bundle) {
        // The state is read through the filter layout's own binding, so it depends on that layout
        // keeping a list named filterList.
        state.putParcelable(ARG_LIST_STATE, binding.filterLayout.binding.filterList.layoutManager?.onSaveInstanceState())
    }

    private fun restoreListState(state: Bundle) {
        binding.filterLayout.binding.filterList.layoutManager?.onRestoreInstanceState(state.getParcelable(ARG_LIST_STATE))
    }

    /**
     * Builds a new StoFeedFilter from only the name and value on each call.
     */
    private fun IFilter.toFeedFilter() = StoFeedFilter(name, value)

    /**
     * Returns the holder itself so the call can be chained after construction; a null listener is
     * passed to the layout unchanged.
     */
    fun setOnFilterCheckedListener(listener: OnFilterCheckedListener?): FilterLayoutViewHolder {
        binding.filterLayout.setOnFilterCheckedListener(listener)

        return this
    }

    companion object {
        private const val ARG_LIST_STATE = "filter_list_state"
    }

}

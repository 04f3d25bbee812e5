package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemFilterLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.IFilter
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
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

    /**
     * The filters must be set before checking and scrolling to the default, or there would be no
     * matching item to select or scroll to.
     */
    init {
        binding.filterLayout.apply {
            setFilters(filters)
            checkedFilter = defaultFilter
            scrollTo(defaultFilter)
        }

        // State is saved through this callback in addition to savedState below, so both the
        // listing library and the endless adapter can keep the filter layout's state.
        config {
            stateCallback = object: ViewHolderStateCallback {
                override fun onSaveStates(states: Bundle) {
                    binding.filterLayout.saveState(states)
                }

                override fun onRestoreStates(states: Bundle) {
                    binding.filterLayout.restoreState(states)
                }

            }
        }
    }

    /**
     * Rebinding overwrites the checked filter from the selection, replacing any state restored
     * earlier.
     */
    fun bindTo(selection: StoreFeedFilterSelection) {
        binding.filterLayout.checkedFilter = selection.filter
    }

    fun bindViewHolder(checkedFilter: IFilter) {
        binding.filterLayout.checkedFilter = checkedFilter
    }

    /**
     * Each read builds a new Bundle, so callers get a fresh copy of the layout state.
     */
    override val savedState: Bundle
        get() = Bundle().also {
            binding.filterLayout.saveState(it)
        }

    override fun restoreState(state: Bundle) {
        binding.filterLayout.restoreState(state)
    }

    /**
     * Returns this so the listener can be set in a chain right after construction; null is passed
     * through to the layout.
     */
    fun setOnFilterCheckedListener(listener: OnFilterCheckedListener?): FilterLayoutViewHolder {
        binding.filterLayout.setOnFilterCheckedListener(listener)

        return this
    }

}

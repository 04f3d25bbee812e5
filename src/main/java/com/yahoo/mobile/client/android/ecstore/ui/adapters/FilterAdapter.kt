/*
 * A RecyclerView adapter that is itself the mutable list of IFilter rows, with list storage
 * delegated to DefaultDataSet and view-holder settings to DefaultConfigurableAdapter. Callers fill
 * the list directly, and the item count follows its size. setCheckedFilter marks rows by value and
 * redraws them, and getFilterPosition finds a row by value.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.listener.IFilter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.FilterToggleButtonViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class FilterAdapter() : RecyclerView.Adapter<FilterToggleButtonViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<IFilter> by DefaultDataSet() {

    /**
     * Compares by value, not identity, and returns the first match; gives -1 for an empty list or
     * no match.
     */
    fun getFilterPosition(filter: IFilter): Int {
        this.forEachIndexed {index, it ->
            if (it.value == filter.value) {
                return index
            }
        }
        return -1
    }

    override fun getItemCount(): Int = size

    fun setCheckedFilter(checkedFilter: IFilter) {
        this.forEach {
            // Every row's flag is recomputed, so rows with other values lose any earlier check.
            it.isChecked = it.value == checkedFilter.value
        }
        // A full refresh, since any row may have changed state.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FilterToggleButtonViewHolder, position: Int) {
        val filter = this[position]
        holder.setData(position, filter)
        holder.bindTo(filter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterToggleButtonViewHolder {
        val viewHolder = FilterToggleButtonViewHolder(parent)
        // The shared configuration is applied once when a holder is created; binding only sets
        // data.
        configuration.applyTo(viewHolder)
        return viewHolder
    }
}

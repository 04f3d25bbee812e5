/*
 * Lists StoFeedFilter toggle entries in a RecyclerView and lets callers look up an entry's index.
 * Filters are matched by value. An item's isDirty flag forces the differ to report changed
 * contents, and binding clears that flag after the holder is updated. A filter that is changed in
 * place and marked dirty before a list is submitted is therefore redrawn, even when equality alone
 * would report no change.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFilterToggleButtonViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoFilterAdapter : ListAdapter<StoFeedFilter, StoFilterToggleButtonViewHolder>(
    diffCallback
), ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<StoFeedFilter>() {
            override fun areItemsTheSame(
                oldItem: StoFeedFilter,
                newItem: StoFeedFilter
            ): Boolean {
                return oldItem.value == newItem.value
            }

            override fun areContentsTheSame(
                oldItem: StoFeedFilter,
                newItem: StoFeedFilter
            ): Boolean {
                // A row counts as unchanged only when both versions are equal and neither is
                // dirty. For example, the same filter instance with isDirty = true is equal to
                // itself but still returns false here, so it is rebound.
                return oldItem == newItem &&
                        !oldItem.isDirty &&
                        !newItem.isDirty
            }
        }
    }

    override fun onBindViewHolder(holder: StoFilterToggleButtonViewHolder, position: Int) {
        val item = getItem(position) ?: return
        holder.setData(position, item)
        holder.bindTo(item)
        // Cleared only after bindTo, so the next diff treats this row as current unless the flag
        // is set again.
        item.isDirty = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoFilterToggleButtonViewHolder {
        return StoFilterToggleButtonViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }

    /**
     * Scans currentList in order, matching on value, which is the same key the differ uses.
     * Returns the index of the first match, or -1 when no entry matches.
     */
    fun getFilterPosition(filter: StoFeedFilter): Int {
        currentList.forEachIndexed { index, f ->
            if (f.value == filter.value) {
                return index
            }
        }
        return -1
    }
}

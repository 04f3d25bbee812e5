/*
 * Shows top-level categories in a RecyclerView with at most one row highlighted. Submitted lists
 * are diffed with the callback in the companion object. onCreateViewHolder applies the shared
 * configuration to each new holder. onBindViewHolder tells each holder whether its position equals
 * selectedIndex, and setSelectedIndex changes that value while refreshing only the old and new
 * rows.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup

import androidx.annotation.IntRange
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.viewholder.AucL1CategoryViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class AucL1CategoryListAdapter :
    ListAdapter<NevecCategory, AucL1CategoryViewHolder>(callback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * -1 means no row is selected; onBindViewHolder compares this value directly with the bound
     * position.
     */
    internal var selectedIndex = -1

    /**
     * Example: moving the selection from 2 to 5 notifies positions 2 and 5, so both rows rebind
     * with their new highlight state; the first call, starting from -1, notifies only the new
     * position.
     */
    fun setSelectedIndex(@IntRange(0) index: Int) {
        val prevSelectedIndex = selectedIndex
        selectedIndex = index
        if (prevSelectedIndex != -1) {
            notifyItemChanged(prevSelectedIndex)
        }
        if (selectedIndex != -1) {
            notifyItemChanged(selectedIndex)
        }
    }

    override fun onBindViewHolder(
        holder: AucL1CategoryViewHolder,
        position: Int
    ) {
        val item = getItem(position) ?: return
        holder.setData(position, item)
        holder.bindTo(item, selectedIndex == position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AucL1CategoryViewHolder = AucL1CategoryViewHolder(parent)
        .also { configuration.applyTo(it) }

    companion object {
        /**
         * areItemsTheSame uses reference identity, so a newly created NevecCategory with equal
         * fields counts as a different item and is diffed as a removal plus an insertion.
         * areContentsTheSame, which uses equals, is only reached for the same instance.
         */
        private val callback = object : DiffUtil.ItemCallback<NevecCategory>() {
            override fun areItemsTheSame(
                oldItem: NevecCategory,
                newItem: NevecCategory
            ): Boolean {
                return oldItem === newItem
            }

            override fun areContentsTheSame(
                oldItem: NevecCategory,
                newItem: NevecCategory
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}

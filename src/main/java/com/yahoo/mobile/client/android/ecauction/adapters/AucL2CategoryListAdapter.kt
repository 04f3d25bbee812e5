/*
 * Lists second-level categories, binding each row with its category and the total number of rows.
 * Submitted lists are diffed with the identity-based callback below. onCreateViewHolder ignores
 * viewType and always builds an AucL2CategoryItemViewHolder with the shared configuration applied,
 * so the type check in onBindViewHolder passes for every holder this adapter creates.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.viewholder.AucL2CategoryItemViewHolder
import com.yahoo.mobile.client.android.ecauction.viewholder.AucL2CategoryViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class AucL2CategoryListAdapter :
    ListAdapter<NevecCategory, AucL2CategoryViewHolder>(callback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(
        holder: AucL2CategoryViewHolder,
        position: Int
    ) {
        val item = getItem(position) ?: return
        holder.setData(position, item)
        // itemCount is the size of the current list at bind time; rows already on screen keep the
        // count they were bound with until something rebinds them.
        if (holder is AucL2CategoryItemViewHolder) {
            holder.bindTo(item, itemCount)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AucL2CategoryViewHolder {
        return AucL2CategoryItemViewHolder(parent)
            .also { configuration.applyTo(it) }
    }

    companion object {
        /**
         * A new instance with equal fields is treated as a different item, because the item check
         * is by reference; equals is compared only when the instance is the same.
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

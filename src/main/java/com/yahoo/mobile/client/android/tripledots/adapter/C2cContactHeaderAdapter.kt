/*
 * Lists plain strings as contact headers, treating each string as both its identity and its
 * content, and binds them to C2cContactHeaderViewHolder.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.C2cContactHeaderViewHolder
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class C2cContactHeaderAdapter : ListAdapterBaseCompat<String, C2cContactHeaderViewHolder>(diffCallBack), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<String>() {
            // Strings have no separate key, so identity is value equality: changing a header from
            // "A" to "B" is seen as one removal and one insertion, not a change in place.
            override fun areItemsTheSame(
                oldItem: String,
                newItem: String
            ): Boolean = oldItem == newItem

            override fun areContentsTheSame(
                oldItem: String,
                newItem: String
            ): Boolean = oldItem == newItem
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): C2cContactHeaderViewHolder {
        val holder = C2cContactHeaderViewHolder(parent)
        // Configuration is applied at creation rather than in onBindViewHolder, so a recycled
        // holder keeps it and nothing is reapplied on each bind.
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: C2cContactHeaderViewHolder, position: Int) {
        val item = getItem(position)

        holder.setData(position, item)
        holder.bindTo(item)
    }
}

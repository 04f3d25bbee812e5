/*
 * Displays a list of checkable add-ons, one StoAddonViewHolder per item, and ListAdapter diffs
 * each newly submitted list against the current one. Every holder gets the adapter's shared
 * configuration once, when it is created. On each bind, the position and add-on go to setData and
 * then to bindTo.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoAddonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperCheckableAddon
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoAddonAdapter : ListAdapter<ECSuperCheckableAddon, StoAddonViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ECSuperCheckableAddon>() {
            override fun areItemsTheSame(oldItem: ECSuperCheckableAddon, newItem: ECSuperCheckableAddon): Boolean {
                // Rows match by the id of the wrapped data, so an add-on whose other fields change
                // keeps its row and is rebound rather than removed and reinserted.
                return oldItem.data.id == newItem.data.id
            }

            override fun areContentsTheSame(oldItem: ECSuperCheckableAddon, newItem: ECSuperCheckableAddon): Boolean {
                return oldItem == newItem
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoAddonViewHolder {
        return StoAddonViewHolder(parent).also {
            // The configuration is applied only at creation, not on every bind, so a recycled
            // holder keeps what it was given here.
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: StoAddonViewHolder, position: Int) {
        val addon = getItem(position)
        holder.setData(position, addon)
        holder.bindTo(addon)
    }
}

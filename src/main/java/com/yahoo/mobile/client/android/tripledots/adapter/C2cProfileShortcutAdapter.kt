/*
 * Displays TDSC2cProfileShortcut items as C2cProfileShortcutViewHolder rows, applying the
 * adapter's delegated configuration to each new holder and binding items by position. Updates are
 * diffed: shortcuts with the same id are treated as one row, and that row is rebound only when the
 * whole shortcut is no longer equal.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.config.TDSC2cProfileShortcut
import com.yahoo.mobile.client.android.tripledots.holder.C2cProfileShortcutViewHolder
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class C2cProfileShortcutAdapter : ListAdapterBaseCompat<TDSC2cProfileShortcut, C2cProfileShortcutViewHolder>(diffCallBack), ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): C2cProfileShortcutViewHolder {
        return C2cProfileShortcutViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }

    /**
     * setData receives the position and shortcut before bindTo runs, so both calls happen on every
     * full bind, including when a recycled holder is reused for another shortcut.
     */
    override fun onBindViewHolder(holder: C2cProfileShortcutViewHolder, position: Int) {
        val shortcut = getItem(position)
        holder.setData(position, shortcut)
        holder.bindTo(shortcut)
    }

    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<TDSC2cProfileShortcut>() {

            override fun areItemsTheSame(oldItem: TDSC2cProfileShortcut,
                                         newItem: TDSC2cProfileShortcut): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: TDSC2cProfileShortcut,
                                            newItem: TDSC2cProfileShortcut): Boolean {
                return oldItem == newItem
            }
        }
    }
}

/*
 * Shows TDSContact entries in a RecyclerView, matching rows by contact id, and binds each one to a
 * C2cContactViewHolder that got the delegated configuration when it was created.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.C2cContactViewHolder
import com.yahoo.mobile.client.android.tripledots.model.TDSContact
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class C2cContactListAdapter : ListAdapterBaseCompat<TDSContact, C2cContactViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<TDSContact>() {
            // Rows are keyed by id, so a contact whose other fields change keeps its row and is
            // rebound, instead of being removed and reinserted.
            override fun areItemsTheSame(
                oldItem: TDSContact,
                newItem: TDSContact
            ): Boolean = oldItem.id == newItem.id

            // This runs only for items with equal ids and uses equals; when it returns false, the
            // row at that position is bound again through onBindViewHolder.
            override fun areContentsTheSame(
                oldItem: TDSContact,
                newItem: TDSContact
            ): Boolean = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): C2cContactViewHolder {
        val holder = C2cContactViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: C2cContactViewHolder, position: Int) {
        val item = getItem(position)

        holder.setData(position, item)
        holder.bindTo(item)
    }
}

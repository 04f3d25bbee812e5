/*
 * Shows a list of PapiFriend items in a RecyclerView, one C2cFriendViewHolder per item, each built
 * with the adapter's delegated configuration. When a new list is submitted, rows are matched by
 * friend id, and a matched row is rebound only if the whole friend is no longer equal.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.C2cFriendViewHolder
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

/**
 * Configuration state comes from DefaultConfigurableAdapter through delegation, so each adapter
 * instance holds its own.
 */
internal class C2cFriendListAdapter : ListAdapterBaseCompat<PapiFriend, C2cFriendViewHolder>(diffCallBack), ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): C2cFriendViewHolder {
        return C2cFriendViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: C2cFriendViewHolder, position: Int) {
        val friend = getItem(position)
        holder.setData(position, friend)
        holder.bindData(friend)
    }

    companion object {
        /**
         * A friend whose id stays the same but whose other fields change counts as the same row
         * with new contents, so it is rebound in place rather than removed and reinserted.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<PapiFriend>() {
            override fun areItemsTheSame(oldItem: PapiFriend, newItem: PapiFriend): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: PapiFriend, newItem: PapiFriend): Boolean {
                return oldItem == newItem
            }
        }
    }
}

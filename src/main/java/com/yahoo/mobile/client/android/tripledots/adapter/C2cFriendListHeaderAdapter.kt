/*
 * Renders a list of plain header strings with one C2cFriendListHeaderViewHolder per string, using
 * the same create, configure and bind flow as the friend list adapter.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.C2cFriendListHeaderViewHolder
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class C2cFriendListHeaderAdapter : ListAdapterBaseCompat<String, C2cFriendListHeaderViewHolder>(diffCallBack), ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): C2cFriendListHeaderViewHolder {
        return C2cFriendListHeaderViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: C2cFriendListHeaderViewHolder, position: Int) {
        val header = getItem(position)
        holder.setData(position, header)
        holder.bindData(header)
    }

    companion object {
        /**
         * A string is its own identity, so both callbacks compare by value. A changed header
         * therefore shows up as one removal plus one insertion, never as an in-place content
         * change. Duplicate strings in one list count as the same item to the diff.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }
        }
    }
}

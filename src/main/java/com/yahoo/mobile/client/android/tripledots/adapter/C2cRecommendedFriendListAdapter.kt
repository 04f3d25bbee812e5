/*
 * Lists C2cUserItem rows with a plain ListAdapter, one C2cSearchFriendViewHolder per user. Rows
 * are matched by user id and compared with equals, so a change in any other field rebinds that row
 * in place. Each holder receives the delegate's configuration when created, and each bind stores
 * the position and item on it before bindData draws the user.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.C2cSearchFriendViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cUserItem

/**
 * The recommended users on the add-friend start page, shown with the search result rows.
 */
internal class C2cRecommendedFriendListAdapter :
    ListAdapter<C2cUserItem, C2cSearchFriendViewHolder>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<C2cUserItem>() {
            override fun areItemsTheSame(oldItem: C2cUserItem, newItem: C2cUserItem): Boolean =
                oldItem.user.userId == newItem.user.userId

            override fun areContentsTheSame(oldItem: C2cUserItem, newItem: C2cUserItem): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): C2cSearchFriendViewHolder {
        val holder = C2cSearchFriendViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: C2cSearchFriendViewHolder, position: Int) {
        val item = getItem(position)
        holder.setData(position, item)
        holder.bindData(item)
    }
}

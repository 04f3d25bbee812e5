/*
 * Lists C2cUserItem rows keyed by user id and lets callers change one user's friend state in
 * place. updateFriendInfo changes the matching item held in currentList. When the status type
 * changes, it posts an UpdateFriendStatusTypePayload. The payload overload of onBindViewHolder
 * then updates only the status on the holder instead of rebinding the whole row.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusTypePayload
import com.yahoo.mobile.client.android.tripledots.holder.C2cContactUserViewHolder
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cUserItem
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class C2cContactUserListAdapter : ListAdapterBaseCompat<C2cUserItem, C2cContactUserViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<C2cUserItem>() {
            override fun areItemsTheSame(
                oldItem: C2cUserItem,
                newItem: C2cUserItem
            ): Boolean = oldItem.user.userId == newItem.user.userId

            override fun areContentsTheSame(
                oldItem: C2cUserItem,
                newItem: C2cUserItem
            ): Boolean = oldItem == newItem
        }
    }

    fun updateFriendInfo(userId: String, type: FriendStatusType, friendId: String?) {
        // A user id with no row in the current list makes the call a no-op.
        val item = currentList.find {
            it.user.userId == userId
        } ?: return
        // friendId is written on every call, but no redraw is requested for it; only a change of
        // friendStatusType below notifies the view.
        item.friendId = friendId
        if (item.friendStatusType != type) {
            item.friendStatusType = type
            notifyItemChanged(currentList.indexOf(item), UpdateFriendStatusTypePayload(type))
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): C2cContactUserViewHolder {
        val holder = C2cContactUserViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: C2cContactUserViewHolder, position: Int) {
        val item = getItem(position)

        holder.setData(position, item)
        holder.bindTo(item)
    }

    override fun onBindViewHolder(
        holder: C2cContactUserViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, as after a diff content change. Otherwise
        // each known payload is applied and any other payload object is skipped.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach {
                when(it) {
                    is UpdateFriendStatusTypePayload -> {
                        holder.updateFriendStatusType(it.type)
                    }
                }
            }
        }
    }
}

/*
 * Lists incoming friend requests as C2cFriendRequestViewHolder rows and can refresh one row's
 * friend status without a full rebind. updateFriendRequest finds the row by id and posts an
 * UpdateFriendStatusTypePayload. The payload-aware onBindViewHolder turns that payload into a
 * narrow holder update, while every other bind takes the full path.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusTypePayload
import com.yahoo.mobile.client.android.tripledots.holder.C2cFriendRequestViewHolder
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class C2cFriendRequestListAdapter : ListAdapterBaseCompat<PapiFriend, C2cFriendRequestViewHolder>(diffCallBack), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Does nothing in three cases: no row has the friend's id (indexOfFirst gives -1, so getOrNull
     * returns null), the type is unchanged, or the new type is null or not mapped by
     * FriendStatusType.from. The submitted list is left as it is; only the row is notified.
     */
    fun updateFriendRequest(friend: PapiFriend) {
        val items = currentList
        val index = items.indexOfFirst { it.id == friend.id }
        val oldFriend = items.getOrNull(index) ?: return

        if (oldFriend.type == friend.type) return

        friend.type?.let { type -> FriendStatusType.from(type) }?.let { statusType ->
            notifyItemChanged(index, UpdateFriendStatusTypePayload(statusType))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): C2cFriendRequestViewHolder {
        return C2cFriendRequestViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: C2cFriendRequestViewHolder, position: Int) {
        val incomingFriend = getItem(position)

        holder.setData(position, incomingFriend)
        holder.bindTo(incomingFriend)
    }

    override fun onBindViewHolder(holder: C2cFriendRequestViewHolder, position: Int, payloads: MutableList<Any>) {
        // RecyclerView passes an empty payload list for a full bind, so this falls back to the
        // two-argument overload.
        if (payloads.isEmpty()) return onBindViewHolder(holder, position)

        payloads.forEach { payload ->
            when (payload) {
                is UpdateFriendStatusTypePayload -> {
                    // The stored item still holds the old type, so the holder's data is set to a
                    // copy carrying the payload's type value. Payloads of any other type are
                    // ignored.
                    val friend = getItem(position)
                    val newFriend = friend.copy(type = payload.type.value)
                    holder.setData(position, newFriend)
                    holder.updateFriendStatusType(payload.type)
                }
            }
        }
    }

    companion object {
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

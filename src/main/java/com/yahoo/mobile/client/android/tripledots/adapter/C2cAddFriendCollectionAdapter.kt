/*
 * Lists C2C users as search-friend rows and lets a friend-request result change one row's status
 * without a full rebind. updateFriendRequest finds the row by user id, writes the new status into
 * that item in currentList, and notifies the position with a payload. The payload bind then passes
 * only that status to the holder. Rows are matched by user id, and their content is compared by
 * equality.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusTypePayload
import com.yahoo.mobile.client.android.tripledots.holder.C2cSearchFriendViewHolder
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cUserItem
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class C2cAddFriendCollectionAdapter :
    ListAdapterBaseCompat<C2cUserItem, C2cSearchFriendViewHolder>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<C2cUserItem>() {
            override fun areItemsTheSame(
                oldItem: C2cUserItem,
                newItem: C2cUserItem
            ): Boolean {
                return oldItem.user.userId == newItem.user.userId
            }

            override fun areContentsTheSame(
                oldItem: C2cUserItem,
                newItem: C2cUserItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Returns without effect when partnerId is null or when no listed user has that id. If several
     * rows share the id, only the first one is updated.
     */
    fun updateFriendRequest(friend: PapiFriend) {
        val friendId = friend.partnerId ?: return

        val friendIndex = currentList.indexOfFirst {
            it.user.userId == friendId
        }

        if (friendIndex != -1) {
            // A null type is passed to FriendStatusType.from as an empty string.
            val status = FriendStatusType.from(friend.type ?: "")
            // The item is changed in place rather than by submitting a new list, so no diff runs.
            // The notifyItemChanged call below is what makes the row redraw.
            currentList[friendIndex].friendStatusType = status

            notifyItemChanged(friendIndex, UpdateFriendStatusTypePayload(status))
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

    override fun onBindViewHolder(
        holder: C2cSearchFriendViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads fall back to the full bind. Any payload other than
        // UpdateFriendStatusTypePayload is ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach {
                if (it is UpdateFriendStatusTypePayload) {
                    holder.updateFriendStatusType(it.type)
                }
            }
        }
    }
}

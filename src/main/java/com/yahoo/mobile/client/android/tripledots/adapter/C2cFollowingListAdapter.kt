/*
 * Lists C2cFollowingItem rows keyed by user id and lets callers change one user's follow state
 * without a full rebind. updateFollowing sets isFollowing on the item in currentList and notifies
 * that position with an UpdateFollowingPayload. The payload overload of onBindViewHolder turns
 * that payload into a button update and a markAsRead call on the holder.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFollowingPayload
import com.yahoo.mobile.client.android.tripledots.holder.C2cFollowingViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cFollowingItem
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class C2cFollowingListAdapter : ListAdapterBaseCompat<C2cFollowingItem, C2cFollowingViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<C2cFollowingItem>() {
            override fun areItemsTheSame(
                oldItem: C2cFollowingItem,
                newItem: C2cFollowingItem
            ): Boolean = oldItem.user.userId == newItem.user.userId

            override fun areContentsTheSame(
                oldItem: C2cFollowingItem,
                newItem: C2cFollowingItem
            ): Boolean = oldItem == newItem
        }
    }

    fun updateFollowing(userId: String, isFollowing: Boolean) {
        // indexOfFirst gives -1 when no row has this user id; getOrNull(-1) then returns null, so
        // the update is skipped, whereas currentList[-1] would throw.
        val index = currentList.indexOfFirst {
            it.user.userId == userId
        }
        currentList.getOrNull(index)?.let {
            it.isFollowing = isFollowing
            // The notify happens even when isFollowing already had this value, so the holder's
            // button update and markAsRead run again.
            notifyItemChanged(index, UpdateFollowingPayload(isFollowing))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): C2cFollowingViewHolder {
        val holder = C2cFollowingViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: C2cFollowingViewHolder, position: Int) {
        val item = getItem(position)

        holder.setData(position, item)
        holder.bindTo(item)
    }

    override fun onBindViewHolder(holder: C2cFollowingViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads the row is bound fully; payloads other than UpdateFollowingPayload are
        // ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach {
                when(it) {
                    is UpdateFollowingPayload -> {
                        holder.updateFollowButton(it.isFollowing)
                        holder.markAsRead()
                    }
                }
            }
        }
    }
}

/*
 * Binds one contact-user row in a RecyclerView list: bindTo fills the avatar, nickname and
 * optional description from a C2cUserItem, then hands the friend status to updateFriendStatusType.
 * The owner can also call updateFriendStatusType on its own to refresh just the buttons when the
 * status changes, without a full rebind. Click sources are registered once, when the holder is
 * built, so rebinding a recycled holder does not register them again.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemC2cContactUserBinding
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cUserItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

internal open class C2cContactUserViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        parent.inflateItemView(
            R.layout.tds_listitem_c2c_contact_user
        )
    ) {

    private val binding = TdsListitemC2cContactUserBinding.bind(itemView)

    init {
        // Registers the whole row plus the add-friend and reject buttons as click sources through
        // eventHub, once per holder rather than on every bind.
        eventHub {
            setClickableViews(itemView, binding.tdsAddFriendButton, binding.tdsRejectButton)
        }
    }

    fun bindTo(item: C2cUserItem) {
        val user = item.user
        val description = user.description
        // A failed avatar load falls back to the default single-avatar drawable.
        binding.tdsAvatar.loadImage(user.avatarUrl, listener = object : TDSImageLoader.SimpleStatusListener() {
            override fun onLoadFailed(e: Throwable?) {
                binding.tdsAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
            }
        })
        with(binding) {
            tdsName.text = user.nickname

            tdsDescription.run {
                // Null and empty descriptions both set GONE, so the row takes no space for them.
                // Text is still assigned, so a recycled holder does not keep an old description.
                visibility = if (!description.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                text = description
            }
        }
        updateFriendStatusType(item.friendStatusType)
    }

    fun updateFriendStatusType(type: FriendStatusType) {
        binding.tdsAddFriendButton.friendStatusType = type
        // Only the Invited status shows the reject button, and any other value hides it. The
        // add-friend button is handed the status itself.
        binding.tdsRejectButton.visibility = if (type == FriendStatusType.Invited) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}

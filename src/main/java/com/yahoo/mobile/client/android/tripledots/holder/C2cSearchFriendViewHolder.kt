/*
 * Binds a user search result into a row showing the avatar (with a default drawable on load
 * failure), an "@" handle built from the profile id, the nickname and an add-friend button. The
 * row and the button are registered as clickables in `init`. `bindData` finishes by calling
 * `updateFriendStatusType`, which can also be called alone to refresh the button after the status
 * changes, without rebinding the user fields.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemC2cSearchFriendBinding
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cUserItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

internal class C2cSearchFriendViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_c2c_search_friend)) {

    private val binding = TdsListitemC2cSearchFriendBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(
                itemView,
                binding.tdsAddFriendButton
            )
        }
    }

    /**
     * The handle text is built with a string template instead of a resource, which is what the
     * suppressed lint check flags.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(data: C2cUserItem) {
        data.user.let { user ->
            binding.run {
                tdsAvatar.loadImage(
                    url = user.avatarUrl,
                    listener = object : TDSImageLoader.SimpleStatusListener() {
                        override fun onLoadFailed(e: Throwable?) {
                            tdsAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
                        }
                    }
                )
                // For example, a profileId of "abc" is shown as "@abc".
                tdsDescription.text = "@${user.profileId}"
                tdsName.text = user.nickname
            }
        }
        updateFriendStatusType(data.friendStatusType)
    }

    /**
     * The button receives the status through its `friendStatusType` property. It is hidden only
     * when the status is Accepted, and every other status keeps it visible. Visibility is set on
     * each call, so a recycled row never keeps a stale hidden or shown button.
     */
    fun updateFriendStatusType(type: FriendStatusType) {
        binding.let { view ->
            view.tdsAddFriendButton.friendStatusType = type
            view.tdsAddFriendButton.isVisible = type != FriendStatusType.Accepted
        }
    }
}

/*
 * Binds a friend into a plain friend-list row, showing the avatar (falling back to a default
 * drawable when loading fails) and the nickname. The description is hidden on every bind. Both
 * taps and long presses on the whole row are registered through `eventHub` once, at construction.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemC2cFriendListBinding
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

internal class C2cFriendViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_c2c_friend_list)) {

    private val binding = TdsListitemC2cFriendListBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView)
            setLongClickableViews(itemView)
        }
    }

    fun bindData(data: PapiFriend) {
        binding.run {
            tdsAvatar.loadImage(
                url = data.avatar,
                listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadFailed(e: Throwable?) {
                        tdsAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
                    }
                }
            )
            // A null nickname becomes an empty string, so a recycled row does not keep the
            // previous friend's name.
            tdsName.text = data.nickname ?: ""
            tdsDescription.isVisible = false
        }
    }
}

/*
 * Binds a following-list row from a C2cFollowingItem: avatar, nickname, optional description,
 * follow-button visibility, and a background colour that highlights new followers. The two
 * background colours are read lazily from theme attributes on first use and then reused on every
 * bind. markAsRead and updateFollowButton let the owner change the highlight or the button on an
 * already bound row without calling bindTo again.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemC2cFollowingBinding
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cFollowingItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

internal open class C2cFollowingViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        parent.inflateItemView(
            R.layout.tds_listitem_c2c_following
        )
    ) {

    private val binding = TdsListitemC2cFollowingBinding.bind(itemView)
    /**
     * Cached after the first lookup of the tdsBackgroundLevel2 theme attribute, and used both for
     * ordinary rows and by markAsRead.
     */
    private val defaultBgColor by lazy { itemView.context.getStyledAttrs().getColor(R.attr.tdsBackgroundLevel2) }
    private val newFollowerBgColor by lazy {
        itemView.context.getStyledAttrs()
            .getColor(R.attr.tdsBackgroundIndicator)
    }


    init {
        eventHub {
            setClickableViews(itemView, binding.tdsFollowButton)
            // Long-click is registered on the whole row only, not on the follow button.
            setLongClickableViews(itemView)
        }
    }

    fun bindTo(item: C2cFollowingItem) {
        val user = item.user
        val description = user.description
        binding.tdsAvatar.loadImage(user.avatarUrl, listener = object : TDSImageLoader.SimpleStatusListener() {
            override fun onLoadFailed(e: Throwable?) {
                binding.tdsAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
            }
        })
        with(binding) {
            tdsName.text = user.nickname

            tdsDescription.run {
                // Null or empty descriptions are hidden with GONE, and the text is always
                // reassigned so a recycled row drops the old value.
                visibility = if (!description.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                text = description
            }
        }
        updateFollowButton(item.isFollowing)
        // Both branches set a colour, so a recycled holder that was highlighted is reset to the
        // default for an ordinary row.
        if (item.isNewFollower) {
            itemView.setBackgroundColor(newFollowerBgColor)
        } else {
            itemView.setBackgroundColor(defaultBgColor)
        }
    }

    /**
     * Resets only the background. The item's isNewFollower is not changed here, so a later bindTo
     * with the same item highlights the row again.
     */
    fun markAsRead() {
        itemView.setBackgroundColor(defaultBgColor)
    }

    fun updateFollowButton(isFollowing: Boolean) {
        // The button shows only for users not yet followed: isFollowing=false makes it VISIBLE,
        // and true makes it GONE.
        binding.tdsFollowButton.visibility = if (!isFollowing) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}

/*
 * Renders one channel tab with an avatar, an unread badge and a name, and lets callers update the
 * badge and the selection state without a full bind. bindTo loads the avatar, falling back to a
 * default avatar for the channel type if loading fails. It then calls updateBadgeCount and
 * updateSelectState, so full binds and partial updates produce the same look.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemChannelTabBinding
import com.yahoo.mobile.client.android.tripledots.model.ChannelTab
import com.yahoo.mobile.client.android.tripledots.utils.HtmlUtils
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAvatar
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class ChannelTabViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.tds_item_channel_tab)
) {
    private val binding = TdsItemChannelTabBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    fun bindTo(tab: ChannelTab, isSelected: Boolean) {
        // A null unread count is treated as 0, which hides the badge.
        val tabUnreadCount = tab.unreadCount ?: 0
        binding.tdsChannelTabAvatar.loadImage(tab.avatarUrl, listener = object: TDSImageLoader.SimpleStatusListener() {
            // Runs only when loading avatarUrl fails. The default avatar is chosen by the tab's
            // channelType.
            override fun onLoadFailed(e: Throwable?) {
                binding.tdsChannelTabAvatar.applyDefaultAvatar(tab.channelType)
            }
        })
        updateBadgeCount(tabUnreadCount)
        // The tab name is parsed as HTML before it is displayed.
        binding.tdsChannelTabName.text = HtmlUtils.fromHtml(tab.tabName)
        updateSelectState(isSelected)
    }

    fun updateBadgeCount(count: Int) {
        with (binding) {
            tdsChannelTabBadge.apply {
                // The number is written only for positive counts. A count of zero or below just
                // hides the badge and leaves the old number in it.
                if (count > 0) {
                    updateNumber(count)
                }
                visibility = if (count > 0) View.VISIBLE else View.GONE
            }
        }
    }

    fun updateSelectState(isSelected: Boolean) {
        itemView.apply {
            // Unselected tabs are drawn at half opacity. isSelected is also set on itemView so
            // that state-based drawables can respond to it.
            alpha = if (isSelected) 1.0f else 0.5f
            this.isSelected = isSelected
        }
    }
}

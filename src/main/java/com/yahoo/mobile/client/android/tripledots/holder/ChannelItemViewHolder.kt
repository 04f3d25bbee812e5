/*
 * Fills one recycled row of the channel list from a ChannelListItem.Channel and its channel. The
 * row is made clickable and long-clickable once, in init. bindTo then sets every view in turn: the
 * avatar, the online dot, the title, the last-message text, the time and the unread badge. Last,
 * it empties the tag container and asks the delegate for a tag view. Each bind writes or resets
 * every view, so a reused row never keeps a value from the channel it showed before.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.isAnonymous
import com.yahoo.mobile.client.android.tripledots.ui.MultipleAvatarView
import com.yahoo.mobile.client.android.tripledots.ui.TDSNumberBadgeView
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId
import com.yahoo.mobile.client.android.tripledots.utils.isToday
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText

/**
 * A channel row of the channel list: avatar, title, the last message, its time and the unread
 * count. The app may put a tag view of its own beside the title.
 */
open class ChannelItemViewHolder(
    parent: ViewGroup,
    @LayoutRes layoutResId: Int = R.layout.tds_listitem_channel
) : RecyclerView.ViewHolder(parent.inflateItemView(layoutResId)) {

    /**
     * A layout passed in through layoutResId must contain every one of these ids. These non-null
     * properties take the result of findViewById, so a missing id makes construction fail.
     */
    private val avatarView: MultipleAvatarView = itemView.findViewById(R.id.tds_iv_channel_item_avatar)
    private val onlineIv: ImageView = itemView.findViewById(R.id.tds_iv_channel_item_online)
    private val titleTv: TextView = itemView.findViewById(R.id.tds_tv_channel_item_title)
    private val tagContainer: FrameLayout = itemView.findViewById(R.id.tds_vg_channel_item_tag_container)
    private val messageTv: TextView = itemView.findViewById(R.id.tds_tv_channel_item_message)
    private val timeTv: TextView = itemView.findViewById(R.id.tds_tv_channel_item_time)
    private val unreadBadge: TDSNumberBadgeView = itemView.findViewById(R.id.tds_tv_channel_item_unread)

    init {
        // Listeners are registered here rather than in bindTo, so rebinding never adds them again.
        // Clicks and long clicks on the whole row go through eventHub.
        eventHub {
            setClickableViews(itemView)
            setLongClickableViews(itemView)
        }
    }

    /**
     * @param blockUserIds the last message of a blocked sender is shown as hidden
     */
    fun bindTo(item: ChannelListItem.Channel, delegate: TDSChannelListDelegate?, blockUserIds: List<String>) {
        val channel = item.channel
        // An anonymous channel always gets the fixed black-cat avatar, whatever imageUrl holds.
        // Any other row passes a list of at most one url, which is empty when imageUrl is null,
        // together with the channel type, which is null when there is no channel.
        if (channel != null && channel.isAnonymous) {
            avatarView.bindBlackCatAvatar()
        } else {
            avatarView.bindImages(listOfNotNull(item.imageUrl), channel?.type)
        }
        // isOnline is nullable, and only an explicit true shows the dot, so null hides it.
        onlineIv.isVisible = item.isOnline == true
        titleTv.text = item.title

        val lastMessage = channel?.lastMessage
        // No last message clears the text. A sender listed in blockUserIds shows the hide string
        // instead of the content. Otherwise the content's display text is used, with no nickname.
        messageTv.text = when {
            lastMessage == null -> null
            blockUserIds.contains(lastMessage.sender ?: "") -> string(R.string.tds_reply_message_view_hide)
            else -> lastMessage.content?.displayText(lastMessage.isSentByMe, null)
        }

        // Today's messages show the time, older ones the date.
        val timestamp = channel?.lastMessageTimestamp ?: lastMessage?.sendTime
        // The channel's lastMessageTimestamp wins over the message's sendTime. When both are null,
        // the time text is cleared. isToday tests the raw value, and toSeconds converts it only
        // for formatting.
        timeTv.text = timestamp?.let {
            it.toSeconds().toTimeText(if (it.isToday()) TDSDateTimeFormat.HM else TDSDateTimeFormat.MD)
        }

        // A missing channel or unread count counts as 0, which hides the badge. updateNumber runs
        // only for positive counts, so a hidden badge keeps its old number.
        val unreadCount = channel?.unreadCount ?: 0
        unreadBadge.isVisible = unreadCount > 0
        if (unreadCount > 0) {
            unreadBadge.updateNumber(unreadCount)
        }

        // The container is cleared and hidden before asking the delegate. It becomes visible again
        // only when the callback hands over a view.
        tagContainer.removeAllViews()
        tagContainer.isVisible = false
        if (channel != null && delegate != null) {
            // For a single channel, the peer is the first member whose userId differs from the
            // current registered id. Group channels, or a channel with no such member, pass null.
            val peerUserId = if (channel.type == TDSChannelType.SINGLE) {
                channel.members?.firstOrNull {
                    !it.userId.isSameUserId(UserProfileRegistry.currentRegisterId)
                }?.userId
            } else {
                null
            }
            // The tag view is first detached from any previous parent, because a view can have
            // only one parent and addView would throw otherwise.
            delegate.getCustomTagView(channel, peerUserId) { tagView ->
                (tagView.parent as? ViewGroup)?.removeView(tagView)
                tagContainer.addView(tagView)
                tagContainer.isVisible = true
            }
        }
    }
}

/*
 * Shows one channel card of the chatroom carousel. init hands the campaign data source to the
 * preview view once and makes the whole card clickable. bindTo sets the avatar, title and unread
 * badge at once. It then loads the last-message preview as a coroutine in the lifecycle scope
 * given to the constructor, keeping its Job so the next bind can cancel it.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.ui.MessagePreviewView
import com.yahoo.mobile.client.android.tripledots.ui.TDSNumberBadgeView
import com.yahoo.mobile.client.android.tripledots.uimodel.CarouselItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import kotlinx.coroutines.Job

/**
 * A channel card of the chatroom carousel: avatar, title, unread count and a preview of its last
 * message. The preview loads in [lifecycleScope]; a rebind cancels the previous load.
 */
class ChatroomCarouselChannelViewHolder(
    parent: ViewGroup,
    private val lifecycleScope: LifecycleCoroutineScope,
    campaignDataSource: TDSCampaignDataSource?
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_chatroom_carousel_channel)) {

    private val avatarIv: ImageView = itemView.findViewById(R.id.tds_iv_chatroom_carousel_avatar)
    private val titleTv: TextView = itemView.findViewById(R.id.tds_tv_chatroom_carousel_title)
    private val unreadBadge: TDSNumberBadgeView = itemView.findViewById(R.id.tds_tv_chatroom_carousel_unread)
    private val previewView: MessagePreviewView = itemView.findViewById(R.id.tds_view_chatroom_carousel_preview)

    /**
     * The preview started by the latest bindTo. It is null before the first bind.
     */
    private var previewJob: Job? = null

    init {
        previewView.campaignDataSource = campaignDataSource
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(item: CarouselItem.Channel) {
        avatarIv.loadImage(item.avatarUrl)
        titleTv.text = item.title
        // The badge hides for zero or fewer unread messages, and its number is set only when it
        // shows.
        unreadBadge.isVisible = item.unreadCount > 0
        if (item.unreadCount > 0) {
            unreadBadge.updateNumber(item.unreadCount)
        }
        // The earlier preview is cancelled first, so a load begun for the item this reused holder
        // showed before cannot write into the preview afterwards. launchWhenStarted holds the
        // block until the lifecycle is at least STARTED.
        previewJob?.cancel()
        previewJob = lifecycleScope.launchWhenStarted {
            previewView.setData(item.previewMessage)
        }
    }
}

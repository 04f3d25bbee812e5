package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfigFactory
import com.yahoo.mobile.client.android.tripledots.model.ChannelTab
import com.yahoo.mobile.client.android.tripledots.model.LoadChannelTabResult
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem
import com.yahoo.mobile.client.android.tripledots.uimodel.ChatroomCarouselState

/**
 * The tabs of a channel pager opened from the chatroom carousel: one per channel the carousel
 * showed, each built by [tabConfigFactory], opening on [landingChannelId]. Changes made in the
 * pager (channels read or removed, the channel shown last) go back to the carousel through the
 * observer of [carouselState].
 */
class ChatroomCarouselTabsDataSource(
    private val tabConfigFactory: TDSChannelTabConfigFactory,
    val landingChannelId: String,
    carouselState: ChatroomCarouselState?
) : ChannelTabDataSource() {

    /**
     * Told about the carousel's channels as the pager left them.
     */
    interface Observer {
        fun onChanged(state: State)
    }

    /**
     * The carousel's channels as the pager left them, and the channel to scroll to.
     */
    class State(
        val channelItems: List<ChannelListItem.Channel>,
        val canLoadMore: Boolean,
        val landingChannelId: String?
    )

    private val observer = carouselState?.observer
    private val canLoadMore = carouselState?.canLoadMore ?: false
    private val channelItems = carouselState?.channelItems.orEmpty().toMutableList()

    /**
     * Every channel of the carousel in one page; without carousel channels only the landing one.
     */
    override suspend fun load(pageToken: PageToken?): LoadChannelTabResult {
        val channelIds = channelItems.mapNotNull { it.channel?.id }.ifEmpty { listOf(landingChannelId) }
        val tabs = channelIds.map { ChannelTab.create(tabConfigFactory.create(it)) }
        return LoadChannelTabResult.Succeed(tabs, null)
    }

    /**
     * The channel [channelId] was read: the carousel no longer counts its unread messages.
     */
    fun notifyItemRead(channelId: String) {
        channelItems.replaceAll { item ->
            val channel = item.channel
            if (channel?.id == channelId) item.copy(channel = channel.copy(unreadCount = 0)) else item
        }
    }

    /**
     * The channel [channelId] is gone from the pager, and so from the carousel.
     */
    fun removeChannelTab(channelId: String) {
        channelItems.removeAll { it.channel?.id == channelId }
    }

    /**
     * Hands the channels back to the carousel, which scrolls to [channelId].
     */
    fun syncState(channelId: String?) {
        observer?.onChanged(State(channelItems.toList(), canLoadMore, channelId))
    }
}

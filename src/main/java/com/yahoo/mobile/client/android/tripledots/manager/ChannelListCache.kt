package com.yahoo.mobile.client.android.tripledots.manager

import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem

/**
 * The channel list items built during one load of a channel list, by channel id; a later item of
 * the same channel replaces the earlier one.
 */
internal class ChannelListCache {

    private val items = LinkedHashMap<String, ChannelListItem.Channel>()

    /**
     * Keeps [item] when it is a channel with an id.
     */
    @Synchronized
    fun add(item: ChannelListItem) {
        val channelItem = item as? ChannelListItem.Channel ?: return
        val channelId = channelItem.channel?.id ?: return
        items[channelId] = channelItem
    }

    @Synchronized
    fun clear() {
        items.clear()
    }
}

/*
 * Bundles one carousel tab's channel rows, whether more rows can be loaded, and the data source's
 * observer.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.datasource.ChatroomCarouselTabsDataSource

class ChatroomCarouselState(
    val channelItems: List<ChannelListItem.Channel>,
    val canLoadMore: Boolean,
    val observer: ChatroomCarouselTabsDataSource.Observer
)

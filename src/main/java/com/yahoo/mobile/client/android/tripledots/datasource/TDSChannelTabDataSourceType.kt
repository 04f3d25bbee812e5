package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfigFactory
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter

/**
 * Where the channel pager takes its tabs from.
 */
sealed class TDSChannelTabDataSourceType {
    /**
     * One tab per channel of the chatroom carousel: the channels of the given types that pass the
     * filter, each built by the factory, opening on the landing channel with the given launch
     * state.
     */
    data class ChatroomCarouselTabs(
        val channelTypes: Set<TDSChannelType>,
        val channelFilter: TDSChannelListFilter,
        val tabConfigFactory: TDSChannelTabConfigFactory,
        val landingChannelId: String,
        val state: Any?
    ) : TDSChannelTabDataSourceType()
}

/*
 * Defines the row kinds of a channel list; only Carousel and Channel can be parcelled. A Channel's
 * title and imageUrl default to the channel's subject and imageUrl once, at construction, so later
 * replacing `channel` does not refresh them.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import kotlinx.parcelize.Parcelize

sealed class ChannelListItem {
    @Parcelize
    data class Carousel(val title: String) : ChannelListItem(), Parcelable
    object CustomHeader : ChannelListItem()
    object NotifyBar : ChannelListItem()
    object Search : ChannelListItem()
    @Parcelize
    data class Channel(
        var channel: TDSChannel? = null,
        var title: String? = channel?.subject,
        var imageUrl: String? = channel?.imageUrl,
        var isOnline: Boolean? = false,
        var isRecommended: Boolean = false,
        var badges: List<String>? = null,
        val entity: TDSBizConnectEntity? = null
    ) : ChannelListItem(), Parcelable
}

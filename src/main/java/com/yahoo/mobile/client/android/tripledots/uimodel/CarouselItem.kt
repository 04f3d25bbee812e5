/*
 * Models carousel entries as a closed set of variants: a header with name and avatar, a channel
 * card, or a recommended channel. Channel cards wrap a TDSChannel and expose non-null values
 * derived from it.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.toTDSMessage

sealed class CarouselItem {
    data class Header(val name: String, val avatarUrl: String) : CarouselItem()
    data class Channel(
        val channel: TDSChannel,
        val title: String,
        val avatarUrl: String,
        val lottery: TDSLottery? = null,
        val entity: TDSBizConnectEntity? = null,
        val isBackfill: Boolean = false
    ) : CarouselItem() {
        /**
         * A missing channel id becomes an empty string, and a missing unread count below becomes
         * zero.
         */
        val channelId: String
            get() = channel.id.orEmpty()

        val unreadCount: Int
            get() = channel.unreadCount ?: 0

        /**
         * Prefers the channel's own last message, then the entity's last-message digest converted
         * by toTDSMessage, and finally an empty TDSMessage, so callers never handle null.
         */
        val previewMessage: TDSMessage
            get() = channel.lastMessage
                ?: entity?.lastMessageDigest?.toTDSMessage()
                ?: TDSMessage()
    }

    data class Recommendation(val channel: TDSRecommendedChannel) : CarouselItem()
}

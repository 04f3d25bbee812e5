/*
 * Declares the data contract behind the channel list; every member except clear is a suspend call,
 * and implementations do the actual lookups.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository.channellist

import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSUserAttributes
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem

/**
 * What the channel list reads and changes: channels, their members and the user's profile data.
 */
internal interface ChannelListRepository {

    fun clear()

    /**
     * Answers a channel already wrapped as a list item, not a plain TDSChannel.
     */
    suspend fun getChannel(channelId: String): ChannelListItem.Channel

    suspend fun getImGlobalProfile(id: String): UserInfo

    suspend fun getLottery(eventId: String): TDSLottery

    /**
     * May answer null, so callers must handle a missing member.
     */
    suspend fun getMeInMembers(channelId: String): TDSChannel.Member?

    suspend fun getMergedChannels(
        channelTypeSet: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long?,
        count: Int
    ): List<ChannelListItem.Channel>

    /**
     * Takes the same filters as getMergedChannels but answers plain channels, not list items.
     */
    suspend fun getPartnerChannels(
        channelTypeSet: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long?,
        count: Int
    ): List<TDSChannel>

    suspend fun getRecommendedBizConnectChannels(): List<ChannelListItem.Channel>

    suspend fun getUserAttribute(id: String): List<TDSUserAttributes>

    /**
     * Nullable, unlike getImGlobalProfile, whose result is non-null.
     */
    suspend fun getUserInfo(id: String): UserInfo?

    suspend fun putChannelMemberSubscription(channelId: String, subscribe: Boolean)

    suspend fun setChannelVisibility(channelId: String, isVisible: Boolean)
}

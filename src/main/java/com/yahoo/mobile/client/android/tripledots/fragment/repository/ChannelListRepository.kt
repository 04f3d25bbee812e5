/*
 * Loads channels, channel members, user profiles and recommended channels, and turns them into
 * ChannelListItem.Channel UI models. getChannel is the main path. It fetches the channel and
 * attaches the caller's member record. It then picks a title and image by channel type, using
 * getUserInfo. The result goes into a per-instance ChannelListCache, which clear() empties.
 * Methods that call UserProfileRegistry.requireRegisterId need a registered user first. Some
 * methods turn failures into defaults or empty lists; the rest let exceptions from their calls
 * propagate.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.datasource.ChannelListDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.manager.ChannelListCache
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSUserAttributes
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorMessage
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class ChannelListRepository {

    companion object {
        private const val TAG = "ChannelListRepository"
    }

    /**
     * Read once, when the repository is constructed; the service below is configured from this
     * property.
     */
    private val property = TDSEnvironment.requireProperty().let { it.copy() }
    private val service =
        TDSCoreServiceManager.getInternalCoreService(config = ConfigProvider.get(property))
    private val channelListDataSource = ChannelListDataSource()
    /**
     * Only getChannel adds to this cache, and only clear() empties it.
     */
    private val channelListCache = ChannelListCache()

    suspend fun getLottery(eventId: String): TDSLottery {
        return ApiClient.getLottery(eventId)
    }

    suspend fun getChannel(channelId: String): ChannelListItem.Channel {
        val registerId = UserProfileRegistry.requireRegisterId()
        val channelResult = service.getChannel(channelId)

        // Any result other than Success, errors included, becomes an IllegalStateException, so
        // this first fetch is the one failure getChannel does not absorb.
        val channel = (channelResult as? TDSApiResult.Success)?.response ?:
                throw IllegalStateException("Can't find channel with id: $channelId")
        val channelType = channel.type
        // A failed member lookup is not fatal: the channel is then used with the members it
        // already had.
        val me = try {
            ApiClient.getChannelMembers(channelId, registerId)
        } catch (e: Throwable) {
            null
        }

        val channelWithMe = if (me != null) {
            // Replaces the channel's members with whatever getChannelMembers returned for
            // registerId.
            channel.copy(members = me)
        } else {
            channel
        }

        val channelUiModel = when (channelType) {
            TDSChannelType.SINGLE -> { // single channel: All name and avatar uses peer's
                // The outer catch covers a peer id that can't be parsed and a failing getUserInfo
                // call; the inner one covers a null userInfo. Every failure falls back to the
                // channel without a title or avatar.
                try {
                    // Get peer userId for single type channel
                    val peerUserId = service.partnerService.getPeerIdFromSingleTypeChannelId(
                        channelId,
                        registerId
                    ) ?: throw IllegalStateException("Can't parse peerUserId from $channelId")
                    // get peer's name and avatar
                    val userInfo: UserInfo? = getUserInfo(peerUserId)

                    try {
                        val info = userInfo ?: throw IllegalStateException("Can't get userInfo")
                        ChannelListItem.Channel(
                            channelWithMe,
                            info.nickname,
                            info.avatar
                        )
                    } catch (e: Throwable) {
                        ChannelListItem.Channel(
                            channelWithMe
                        )
                    }
                } catch (e: Throwable) {
                    ChannelListItem.Channel(
                        channelWithMe
                    )
                }
            }
            TDSChannelType.BROADCAST -> {
                val channelInfo = channelWithMe.imageUrl

                // The creator's avatar is fetched only when the channel has no image of its own;
                // the title is never overridden for broadcast channels.
                if (channelInfo == null) {
                    try {
                        val creator = channelWithMe.creatorId
                            ?: throw IllegalStateException("creatorId is null")
                        val userInfo: UserInfo? = getUserInfo(creator)

                        try {
                            val info = userInfo ?: throw IllegalStateException("Can't get userInfo")
                            ChannelListItem.Channel(
                                channelWithMe,
                                imageUrl = info.avatar
                            )
                        } catch (e: Throwable) {
                            // ChannelWithMe only
                            ChannelListItem.Channel(
                                channelWithMe
                            )
                        }
                    } catch (e: Throwable) {
                        // ChannelWithMe only
                        ChannelListItem.Channel(
                            channelWithMe
                        )
                    }
                } else {
                    // ChannelWithMe only
                    ChannelListItem.Channel(
                        channelWithMe
                    )
                }
            }
            else -> {
                // ChannelWithMe only
                ChannelListItem.Channel(
                    channelWithMe
                )
            }
        }

        // Fallback models built after a failed lookup are cached too, not just fully filled ones.
        channelListCache.add(channelUiModel)
        return channelUiModel
    }

    suspend fun setChannelVisibility(channelId: String, isVisible: Boolean) {
        service.partnerService.setChannelVisibility(channelId, isVisible)
    }

    suspend fun putChannelMemberSubscription(channelId: String, subscribe: Boolean) {
        val registerId = UserProfileRegistry.requireRegisterId()
        // The subscription is changed by sending a one-element member list holding only the
        // caller's id and the new flag.
        val updateMember = TDSChannel.Member(
            userId = registerId,
            subscription = subscribe
        )
        val memberList = listOf(updateMember)
        ApiClient.putChannelMembers(channelId, memberList)
    }

    suspend fun getPartnerChannels(
        channelTypeSet: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long?,
        count: Int
    ): List<TDSChannel> {
        // Any failure yields an empty list, so callers can't tell an error from having no
        // channels.
        return try {
            channelListDataSource.getChannelsFromJuiker(channelTypeSet, filter, lastMessageTime, count)
        } catch (e: Throwable) {
            emptyList()
        }
    }

    suspend fun getMergedChannels(
        channelTypeSet: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long?,
        count: Int
    ): List<ChannelListItem.Channel> {
        // Unlike getPartnerChannels, exceptions from the data source propagate to the caller.
        return channelListDataSource.getChannels(channelTypeSet, filter, lastMessageTime, count)
    }

    suspend fun getMeInMembers(channelId: String): TDSChannel.Member? {
        val registerId = UserProfileRegistry.requireRegisterId()
        val members = ApiClient.getChannelMembers(channelId, registerId)
        // Returns null when the caller is not among the returned members; matching uses
        // isSameUserId rather than plain equality.
        val me = members.find { it.userId.isSameUserId(registerId) }
        return me
    }

    suspend fun getUserInfo(id: String): UserInfo? {
        val userInfoList = ApiClient.getUserInfo(listOf(id)).users
        // Only the first returned user is used; the result is null when the users list is null or
        // empty.
        val userInfo = userInfoList?.firstOrNull()
        return userInfo
    }

    /**
     * Tries three steps in turn: first the v2 lookup, then a direct IM user fetch, then conversion
     * with fromImUser. For example, if the v2 users list is empty, getImUser(id) is called and its
     * result converted. A failure at any step returns UserInfo.newDefaultInstance(), so this
     * method never throws from these calls.
     */
    suspend fun getImGlobalProfile(id: String): UserInfo {

        val imUsersV2Result = try {
            ApiClient.getImUsersV2(listOf(id))
        } catch (e: Throwable) {
            return UserInfo.newDefaultInstance()
        }

        val imUser = try {
            val userInfo = imUsersV2Result.users?.firstOrNull()
            // A user found by the v2 lookup is returned directly, skipping the IM user fetch.
            if (userInfo != null) return userInfo
            ApiClient.getImUser(id)
        } catch (e: Throwable) {
            return UserInfo.newDefaultInstance()
        }

        val result = try {
            UserInfo.fromImUser(imUser)
        } catch (e: Throwable) {
            UserInfo.newDefaultInstance()
        }

        return result
    }

    suspend fun getRecommendedBizConnectChannels(): List<ChannelListItem.Channel> {
        return try {
            withContext(TDSDispatchers.IO) {
                // If the coroutine is already cancelled, no request is made and the result is
                // empty.
                if (!isActive) return@withContext emptyList()

                val fullList = mutableListOf<ChannelListItem.Channel>()

                // Pages are requested 30 at a time, asking for the friend and imMessage fields
                // joined as one comma-separated string.
                var queryResult = ApiClient.queryBizConnect(
                    offset = null,
                    limit = 30,
                    requireVisibleLastState = true,
                    fields = listOf("friend", "imMessage").joinToString(",")
                )

                // Follows nextOffset page by page until the server returns none. Only entities
                // whose friend.isFriend is exactly false are kept, so entities with a null friend
                // or null flag are dropped. For example, a page of 30 with 5 friends and 2 null
                // friends adds 23 items.
                while (true) {
                    val one =
                        queryResult.entities?.filter { it.friend?.isFriend == false }
                            ?.map { entity ->
                                ChannelListItem.Channel(
                                    channel = TDSChannel(
                                        id = entity.imChannelId,
                                        type = TDSChannelType.BROADCAST
                                    ),
                                    title = entity.title,
                                    imageUrl = entity.avatar?.url,
                                    isRecommended = true,
                                    badges = entity.badges?.mapNotNull { it.iconUrl },
                                    entity = entity
                                )
                            } ?: emptyList()

                    fullList.addAll(one)

                    // A page with no pagination ends the loop just as a null offset does.
                    val nextOffset = queryResult.pagination?.nextOffset
                    if (nextOffset == null) break

                    queryResult = ApiClient.queryBizConnect(
                        offset = nextOffset,
                        limit = 30,
                        requireVisibleLastState = true,
                        fields = listOf("friend", "imMessage").joinToString(",")
                    )
                }
                fullList
            }

        } catch (e: Throwable) {
            // A failure on any page discards the pages already collected; the error is logged and
            // an empty list is returned.
            TDSLog.e(TAG, e.getFirstErrorMessage())
            emptyList()
        }
    }

    suspend fun getUserAttribute(id: String): List<TDSUserAttributes> {
        // Exceptions from the fetch propagate; null attributes become an empty list.
        val userInfo: TDSImUser = ApiClient.getImUser(id)
        return userInfo.userAttributes ?: emptyList()
    }

    fun clear() {
        // Only the cache is reset; the service and data source are kept.
        channelListCache.clear()
    }
}

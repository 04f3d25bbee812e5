/*
 * Builds channel-list entries by combining a core service, ApiClient calls, a
 * ChannelListDataSource for paged lists and a ChannelListCache. The core service is configured
 * from a copy of the environment property. getChannel fetches a channel, enriches it with members
 * and profile data, and records every item it returns in the cache; clear only empties that cache.
 * Several methods catch any Throwable and fall back to a plainer item, a default UserInfo or an
 * empty list, while others let errors propagate to the caller. Methods that act on the current
 * user first read the register id from UserProfileRegistry.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository.channellist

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
import com.yahoo.mobile.client.android.tripledots.model.UserInfoData
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorMessage
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * The repository to fetch meta data for the channel list.
 * [ChannelListDataSource] and [ChannelListCache] are kept private to it.
 */
internal class DefaultChannelListRepository : ChannelListRepository {

    /**
     * The service config is built from this copy, not from the environment's own property object.
     */
    private val property = TDSEnvironment.requireProperty().copy()
    private val service =
        TDSCoreServiceManager.getInternalCoreService(config = ConfigProvider.get(property))

    private val channelListDataSource = ChannelListDataSource()
    private val channelListCache = ChannelListCache()

    override fun clear() {
        channelListCache.clear()
    }

    override suspend fun getChannel(channelId: String): ChannelListItem.Channel {
        val registerId = UserProfileRegistry.requireRegisterId()
        // A failure result and a null response both end in the same IllegalStateException, so
        // callers get one error type for a missing channel.
        var channel = when (val result = service.getChannel(channelId)) {
            is TDSApiResult.Success -> result.response
            is TDSApiResult.Failure -> null
        } ?: throw IllegalStateException("Can't find channel with id: $channelId")

        // Fetching members is best-effort: any error keeps the channel without members instead of
        // failing the whole lookup.
        channel = try {
            val members = ApiClient.getChannelMembers(channelId, registerId)
            channel.copy(members = members)
        } catch (_: Throwable) {
            channel
        }

        return when (channel.type) {
            // For one-to-one channels the title and image come from the peer's profile. If the
            // peer id can't be parsed or no profile is found, the item falls back to the bare
            // channel.
            TDSChannelType.SINGLE ->
                try {
                    val peerUserId = service.partnerService.getPeerIdFromSingleTypeChannelId(channelId, registerId)
                        ?: throw IllegalStateException("Can't parse peerUserId from $channelId")
                    val userInfo = getUserInfo(peerUserId) ?: throw IllegalStateException("Can't get userInfo")
                    ChannelListItem.Channel(
                        channel = channel,
                        title = userInfo.nickname,
                        imageUrl = userInfo.avatar,
                    )
                } catch (_: Throwable) {
                    ChannelListItem.Channel(channel)
                }

            // Broadcast channels borrow the creator's avatar only when they have no image of their
            // own. A missing creatorId or a failed lookup leaves the plain item.
            TDSChannelType.BROADCAST ->
                if (channel.imageUrl == null) {
                    val userInfo = try {
                        getUserInfo(channel.creatorId ?: throw IllegalStateException("creatorId is null"))
                    } catch (_: Throwable) {
                        null
                    }

                    userInfo?.let {
                        ChannelListItem.Channel(
                            channel = channel,
                            imageUrl = it.avatar,
                        )
                    } ?: ChannelListItem.Channel(channel)
                } else {
                    ChannelListItem.Channel(channel)
                }

            else -> ChannelListItem.Channel(channel)
        }.also {
            // Every item that reaches this point is cached, whichever branch built it. An
            // exception from the channel fetch skips caching entirely.
            channelListCache.add(it)
        }
    }

    override suspend fun getImGlobalProfile(id: String): UserInfo =
        try {
            // Tries the V2 batch lookup first. A null or empty user list falls through to the
            // single-user endpoint, converted with fromImUser. Any exception from either call
            // yields a default instance.
            with(ApiClient.getImUsersV2(listOf(id))) {
                users?.firstOrNull()
            } ?: with(ApiClient.getImUser(id)) {
                UserInfo.fromImUser(this)
            }
        } catch (_: Throwable) {
            UserInfo.newDefaultInstance()
        }

    override suspend fun getLottery(eventId: String): TDSLottery = ApiClient.getLottery(eventId)

    override suspend fun getMeInMembers(channelId: String): TDSChannel.Member? {
        val registerId = UserProfileRegistry.requireRegisterId()
        // Matches with isSameUserId rather than plain equality. Returns null when the current user
        // is not among the members; network errors propagate.
        return ApiClient.getChannelMembers(channelId, registerId).firstOrNull {
            it.userId.isSameUserId(registerId)
        }
    }

    override suspend fun getMergedChannels(
        channelTypeSet: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long?,
        count: Int
    ): List<ChannelListItem.Channel> {
        return channelListDataSource.getChannels(channelTypeSet, filter, lastMessageTime, count)
    }

    override suspend fun getPartnerChannels(
        channelTypeSet: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long?,
        count: Int,
    ): List<TDSChannel> = try {
        // Errors become an empty list, so callers can't tell a failure from having no channels.
        channelListDataSource.getChannelsFromJuiker(channelTypeSet, filter, lastMessageTime, count)
    } catch (_: Throwable) {
        emptyList()
    }

    override suspend fun getRecommendedBizConnectChannels(): List<ChannelListItem.Channel> =
        try {
            withContext(TDSDispatchers.IO) {
                // An already cancelled coroutine returns an empty list before any request is sent.
                if (!isActive) {
                    return@withContext emptyList()
                }

                val resultAccumulator = mutableListOf<ChannelListItem.Channel>()
                var offset: Int? = null

                // Pages through recommended entries 30 at a time. The first call sends a null
                // offset, each later call sends the previous page's nextOffset, and the loop stops
                // once pagination reports no next offset.
                do {
                    val result = ApiClient.queryBizConnect(
                        offset = offset,
                        limit = 30,
                        isRecommended = true,
                        fields = listOf("friend", "imMessage").joinToString(",")
                    )

                    // Only entities whose friend flag is explicitly false are kept, so an entity
                    // with no friend data is dropped. A null entities list adds nothing for that
                    // page.
                    resultAccumulator += result.entities
                        ?.filter { it.friend?.isFriend == false }
                        ?.map { entity ->
                            ChannelListItem.Channel(
                                channel = TDSChannel(
                                    id = entity.imChannelId,
                                    type = TDSChannelType.BROADCAST,
                                ),
                                title = entity.title,
                                imageUrl = entity.avatar?.url,
                                isRecommended = true,
                                badges = entity.badges?.mapNotNull { it.iconUrl },
                                entity = entity,
                            )
                        }
                        .orEmpty()

                    offset = result.pagination?.nextOffset
                } while (offset != null)

                resultAccumulator
            }
        } catch (e: Throwable) {
            // A failure on any page discards the pages already collected and returns an empty
            // list.
            TDSLog.e(TAG, e.getFirstErrorMessage())
            emptyList()
        }

    override suspend fun getUserAttribute(id: String): List<TDSUserAttributes> =
        ApiClient.getImUser(id).userAttributes.orEmpty()

    override suspend fun getUserInfo(id: String): UserInfo? {
        // Returns null when the users list is null or empty. Unlike getImGlobalProfile, this
        // method lets exceptions reach the caller.
        val userInfoData = ApiClient.getUserInfo(listOf(id))
        return userInfoData.users?.firstOrNull()
    }

    override suspend fun putChannelMemberSubscription(
        channelId: String,
        subscribe: Boolean
    ) {
        // Only the user id and the subscription flag are set; the other member fields keep their
        // defaults.
        val member = TDSChannel.Member(
            userId = UserProfileRegistry.requireRegisterId(),
            subscription = subscribe,
        )

        ApiClient.putChannelMembers(channelId, listOf(member))
    }

    override suspend fun setChannelVisibility(channelId: String, isVisible: Boolean) {
        // Delegates to the partner service; this repository does no local bookkeeping or cache
        // update.
        service.partnerService.setChannelVisibility(channelId, isVisible)
    }

    companion object {
        private const val TAG = "ChannelListRepository"
    }
}

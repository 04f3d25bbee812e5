/*
 * Builds one page of channel list items for the signed-in user by joining channels from a partner
 * service with channels from the REST API, then filling in user profile data. getChannels drives
 * the whole flow: resolve the register id, check the property snapshot, fetch partner channels,
 * fetch API channels by their ids, merge them by id, collect peer, creator and member ids, fetch
 * profiles and apply them to the items in place. The property captured at construction is shared
 * state that is checked at several steps, so a property switch during loading yields empty
 * results. Most failures are logged and rethrown, but some paths turn them into empty results.
 */
package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.exception.TDSCookieInvalidRequestException
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.partner.JuikerUtils
import com.yahoo.mobile.client.android.tripledots.manager.partner.PartnerService
import com.yahoo.mobile.client.android.tripledots.model.ChannelMerger
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.UserInfoData
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem
import com.yahoo.mobile.client.android.tripledots.utils.now

import java.util.concurrent.CancellationException

internal class ChannelListDataSource {

    /**
     * Snapshot taken once per instance; every isMatchCurrentProperty check and the partner service
     * config use this copy, so if the current property changes after construction, the remaining
     * steps return empty results.
     */
    private val property = TDSEnvironment.requireProperty().copy()

    /**
     * Pages backwards by last message time; a cancellation here returns an empty list instead of
     * propagating, while any other error is logged and rethrown to the caller.
     */
    suspend fun getChannelsFromJuiker(
        channelTypes: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long?,
        count: Int
    ): List<TDSChannel> {
        UserProfileRegistry.ensureUserProfile()

        return try {
            // A null lastMessageTime becomes now(), so the first page starts from the current time
            // and later pages pass the oldest time they have seen.
            getPartnerService().getChannels(
                channelTypeSet = channelTypes,
                filter = filter,
                lastMessageTime = lastMessageTime ?: now(),
                count = count
            )
        } catch (throwable: Throwable) {
            // Kotlin's coroutine CancellationException is an alias of this class, so coroutine
            // cancellation is caught by this check.
            if (throwable is CancellationException) {
                return emptyList()
            } else {
                TDSLog.e(TAG, "getChannelsFromJuiker() is failed")
                TDSLog.e(TAG, throwable.getStackTraceString())
                throw throwable
            }
        }
    }

    /**
     * Skips the network call when there are no ids or the snapshot property is no longer current;
     * unlike the partner fetch, cancellation is rethrown here, and a null channels field becomes
     * an empty list.
     */
    private suspend fun getChannelsFromApi(channelIds: List<String>): List<TDSChannel> {
        UserProfileRegistry.ensureUserProfile()

        if (channelIds.isEmpty() || !PropertyRegistry.isMatchCurrentProperty(property)) {
            return emptyList()
        }

        return try {
            ApiClient.getChannels(
                channelIds = channelIds,
                ignoreAccessPolicy = true
            ).channels.orEmpty()
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) {
                throw throwable
            } else {
                TDSLog.e(TAG, "getChannelsFromApi() is failed: ${throwable.getStackTraceString()}")
                throw throwable
            }
        }
    }

    /**
     * Used when the global IM profile setting is on; an empty id list returns an empty user list
     * without a request, and every error, including cancellation, is logged and rethrown.
     */
    private suspend fun getImUsersFromApi(userIds: List<String>): UserInfoData {
        UserProfileRegistry.ensureUserProfile()

        if (userIds.isEmpty()) {
            return UserInfoData(emptyList())
        }

        try {
            return ApiClient.getUserInfo(userIds)
        } catch (throwable: Throwable) {
            TDSLog.e(TAG, "getImUsersFromApi() is failed: ${throwable.getStackTraceString()}")
            throw throwable
        }
    }

    /**
     * Resolved again on every call from the snapshot's config, including once per SINGLE channel
     * in both collectChannelMemberIds and applyUserProfiles.
     */
    private fun getPartnerService(): PartnerService {
        return TDSCoreServiceManager.getInternalCoreService(config = ConfigProvider.get(property)).partnerService
    }

    private fun mergeToChannelItems(
        juikerChannels: List<TDSChannel>,
        apiChannels: List<TDSChannel>,
    ): List<ChannelListItem.Channel> {
        // Juiker channels are the source list; each one is kept only if an API channel with the same id exists
        val restApiChannels = apiChannels.toMutableList()
        // One merger instance is reused for every matched pair.
        val channelMerger = ChannelMerger()

        return juikerChannels.mapNotNull {
            val restApiChannel = restApiChannels.find { restApiChannel ->
                restApiChannel.id == it.id
            } // get the same channel id

            if (restApiChannel == null) {
                return@mapNotNull null
            }

            // Removing the matched API channel pairs each API channel with at most one partner
            // channel: partner ids [a, b, a] with API ids [a, b] yield items for a and b only, and
            // the second a is dropped.
            restApiChannels.remove(restApiChannel)

            val mergedChannel = channelMerger.merge(it, restApiChannel)
            // Title and image start from the merged channel; applyUserProfiles may replace them
            // later.
            ChannelListItem.Channel(
                mergedChannel,
                mergedChannel.subject,
                mergedChannel.imageUrl
            )
        }
    }

    /**
     * Used when the global IM profile setting is off; an empty id list returns null users, which
     * the caller treats as empty through orEmpty.
     */
    private suspend fun getUserInfoFromApi(userIds: List<String>): UserInfoData {
        UserProfileRegistry.ensureUserProfile()

        if (userIds.isEmpty()) {
            return UserInfoData(null)
        }

        try {
            return ApiClient.getUserInfo(userIds)
        } catch (throwable: Throwable) {
            TDSLog.e(TAG, "getUserInfoFromApi() is failed: ${throwable.getStackTraceString()}")
            throw throwable
        }
    }

    /**
     * Mutates the given items in place and returns the same list; channels with no channel object
     * or id, and types other than the three handled, are left untouched.
     */
    private fun applyUserProfiles(
        channelItems: List<ChannelListItem.Channel>,
        userProfiles: Map<String, UserInfo>,
        myUserId: String
    ): List<ChannelListItem.Channel> {
        channelItems.forEach { item ->
            val channel = item.channel ?: return@forEach
            val channelId = channel.id ?: return@forEach

            when (channel.type) {
                TDSChannelType.SINGLE -> {
                    // Nickname and avatar replace the current values only when they are non-null,
                    // but online state and badges are always overwritten once a peer profile is
                    // found.
                    val peerId = getPartnerService().getPeerIdFromSingleTypeChannelId(channelId, myUserId)
                    val userProfile = peerId?.let { userProfiles[it] }
                    if (userProfile != null) {
                        item.title = userProfile.nickname ?: item.title
                        item.imageUrl = userProfile.avatar ?: item.imageUrl
                        item.isOnline = userProfile.isOnline()
                        item.badges = userProfile.badges
                    }
                }

                TDSChannelType.BROADCAST -> {
                    val userProfile = channel.creatorId?.let { userProfiles[it] }
                    // The creator avatar only fills a missing image, while badges are always set,
                    // becoming null when the creator has no profile.
                    if (item.imageUrl.isNullOrEmpty()) {
                        item.imageUrl = userProfile?.avatar ?: item.imageUrl
                    }
                    item.badges = userProfile?.badges
                }

                TDSChannelType.GROUP -> {
                    val members = channel.members.orEmpty()
                    // Every member's avatar is overwritten, so a member with no entry in the
                    // profile map ends up with a null avatar.
                    members.forEach { member ->
                        member.avatar = member.userId?.let { userId ->
                            userProfiles[userId]?.avatar
                        }
                    }
                }

                else -> {}
            }
        }

        return channelItems
    }

    /**
     * Ids can repeat across channels; getUserProfiles removes duplicates before fetching.
     */
    private fun collectChannelMemberIds(channelItems: List<ChannelListItem.Channel>, myUserId: String): List<String> {
        val memberIds = mutableListOf<String>()
        channelItems.forEach { item ->
            val channel = item.channel ?: return@forEach
            val channelId = channel.id ?: return@forEach

            when (channel.type) {
                TDSChannelType.SINGLE -> {
                    getPartnerService().getPeerIdFromSingleTypeChannelId(channelId, myUserId)?.let { peerId ->
                        memberIds.add(peerId)
                    }
                }

                TDSChannelType.BROADCAST -> {
                    channel.creatorId?.let { memberIds.add(it) }
                }

                TDSChannelType.GROUP -> {
                    // Only the first three non-null member ids are taken: members [u1, null, u2,
                    // u3, u4] give u1, u2 and u3.
                    memberIds.addAll(channel.members.orEmpty().mapNotNull { it.userId }.take(3))
                }

                else -> {}
            }
        }

        return memberIds
    }

    private suspend fun getUserProfiles(userIds: List<String>): Map<String, UserInfo> {
        // don't get user profiles if property is not current property
        if (!PropertyRegistry.isMatchCurrentProperty(property)) {
            return emptyMap()
        }

        val useImGlobalProfile = TDSEnvironment.configProvider.useImGlobalProfile
        val uniqueUserIds = userIds.distinct()

        // On this path a failed request propagates to getChannels, and entries whose converted id
        // is null or empty are dropped.
        if (!useImGlobalProfile) {
            // use user info API profiles
            val userInfos = getUserInfoFromApi(uniqueUserIds).users.orEmpty()
            return userInfos.mapNotNull {
                val convertedId = JuikerUtils.convertIdFromJuikerResponse(it.id)
                if (convertedId.isNullOrEmpty()) {
                    null
                } else {
                    convertedId to it
                }
            }.toMap()
        }

        // use IM user profiles V2
        val userInfos = try {
            // On this path a failed request is logged and becomes an empty list, so channels are
            // still returned without profile data.
            getImUsersFromApi(uniqueUserIds).users.orEmpty()
        } catch (throwable: Throwable) {
            TDSLog.e(TAG, "getUserProfiles() is failed: ${throwable.getStackTraceString()}")
            emptyList()
        }

        return userInfos.mapNotNull {
            val id = it.id?.let { id ->
                JuikerUtils.convertIdFromJuikerResponse(id)
            }

            // Only a null converted id is dropped here, so an empty id is kept as a key; if two
            // users convert to the same id, toMap keeps the later one.
            if (id == null) {
                null
            } else {
                id to it
            }
        }.toMap()
    }

    suspend fun getChannels(
        channelTypes: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long?,
        count: Int
    ): List<ChannelListItem.Channel> {
        // get my user ID
        val myUserId = try {
            // An invalid cookie and an unavailable network are rethrown to the caller; any other
            // failure, including cancellation, ends the load with an empty list.
            UserProfileRegistry.requireRegisterId()
        } catch (throwable: Throwable) {
            when (throwable) {
                is TDSCookieInvalidRequestException -> throw throwable

                is TDSRequestException -> {
                    if (throwable.type == TDSRequestException.Type.NetworkUnavailable) {
                        throw throwable
                    } else {
                        return emptyList()
                    }
                }

                else -> {
                    return emptyList()
                }
            }
        }

        // The helpers call ensureUserProfile again, so it runs several times during one load.
        UserProfileRegistry.ensureUserProfile()

        // return empty list if property is not current property
        if (!PropertyRegistry.isMatchCurrentProperty(property)) {
            return emptyList()
        }

        // fetch channels from Juiker
        val juikerChannels = getChannelsFromJuiker(channelTypes, filter, lastMessageTime, count)

        // fetch channels from the REST API
        val channelIds = juikerChannels.mapNotNull { it.id }
        // Partner channels without an id are not requested, and the API only returns channels for
        // the ids passed in.
        val apiChannels = getChannelsFromApi(channelIds)

        // merge into a ChannelListItem
        val channelItems = mergeToChannelItems(juikerChannels, apiChannels)

        // collect member ids from single/broadcast/group channels and get their user profile
        val memberIds = collectChannelMemberIds(channelItems, myUserId)

        // fetch user profiles
        val userProfiles = getUserProfiles(memberIds)

        // The returned items are the same objects built by mergeToChannelItems, now carrying
        // profile data.
        return applyUserProfiles(channelItems, userProfiles, myUserId)
    }

    companion object {
        private const val TAG = "ChannelListDataSource"
    }
}

/*
 * Implements the core chat service by routing each request either to the REST client (ApiClient)
 * or to the injected partnerService, and folding both into results. Most operations come in pairs:
 * a suspend form that returns TDSApiResult (or throws), and a callback form that launches on the
 * inherited coroutineScope and wraps the Job in TDSCoroutineCancellableRequest. Some callback
 * forms delegate to their suspend twin; others repeat the same logic inline, so edits must be made
 * in both places. Listener registration writes straight into partnerService's listener map and
 * sets. The cached list of blocked ids in _blockedUserIds is shared by the block-list read, add
 * and delete methods.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import android.content.Context
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.TDSBadWordTreatment
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.ChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService as CoreServiceApi
import com.yahoo.mobile.client.android.tripledots.manager.partner.PartnerService
import com.yahoo.mobile.client.android.tripledots.model.ChannelMerger
import com.yahoo.mobile.client.android.tripledots.model.GroupChannelVerificationRule
import com.yahoo.mobile.client.android.tripledots.model.ImUsers
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.ServiceThrottleType
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentUnsupported
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages
import com.yahoo.mobile.client.android.tripledots.model.TDSTab
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.UpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.model.UserInfoData
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiBlockUser
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiHitMessage
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiSearchResult
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.network.client.getValueForCreatedTs
import com.yahoo.mobile.client.android.tripledots.utils.getExhaustive
import com.yahoo.mobile.client.android.tripledots.utils.now
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInMillis
import java.lang.ref.WeakReference
import java.time.Instant
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Coordinates ApiClient with partnerService for one service instance. Most branching depends on
 * UserProfileRegistry flags (isOneIM, isLoggedIn) and on TDSEnvironment.configProvider, all read
 * at call time rather than cached here.
 */
class CoreService(override val partnerService: PartnerService) : BaseCoreService(partnerService) {

    companion object {
        private const val TAG = "CoreService"

        /**
         * Builds the sort expression sent to the API. The DESCENDING order adds a leading minus.
         * For example, (CREATE_TIME, DESCENDING) gives "-createdTs", while (CREATE_TIME,
         * ASCENDING) or (CREATE_TIME, null) gives "createdTs". Any other sortBy, including null,
         * gives null so no sort is sent. Only getMessagesGrouped calls this companion version; the
         * other methods call CoreServiceApi.getValueForSortBy.
         */
        internal fun getValueForSortBy(sortBy: TDSCoreService.SortBy?, orderBy: TDSCoreService.SortOrder?): String? {
            val orderPrefix = if (orderBy == TDSCoreService.SortOrder.DESCENDING) "-" else ""
            return if (sortBy == TDSCoreService.SortBy.CREATE_TIME) {
                "${orderPrefix}createdTs"
            } else {
                null
            }
        }
    }

    /**
     * Guards init so that only its first call has an effect; later calls are no-ops whatever flag
     * they pass.
     */
    private var isInitialized = false

    /**
     * Callback form: the whole request runs in one launched coroutine, and any Throwable is logged
     * and passed to onFailure instead of escaping the scope.
     */
    override fun getAutoQnaList(userId: String, callback: TDSCallback<List<TDSAutoQna>>): TDSCancellableRequest {
        return TDSCoroutineCancellableRequest(coroutineScope.launch {
            try {
                val autoQnaList = ApiClient.getAutoQnaList(userId)
                callback.onSuccess(autoQnaList)
            } catch (e: Throwable) {
                TDSLog.e(TAG, getStackTraceString(e))
                callback.onFailure(e)
            }
        })
    }

    /**
     * Suspend twin of the callback form above; it reports failure as TDSApiResult.Failure instead
     * of throwing.
     */
    override suspend fun getAutoQnaList(userId: String): TDSApiResult<List<TDSAutoQna>> {
        return try {
            val autoQnaList = ApiClient.getAutoQnaList(userId)
            TDSApiResult.Success(autoQnaList)
        } catch (e: Throwable) {
            TDSLog.e(TAG, getStackTraceString(e))
            TDSApiResult.Failure(e)
        }
    }

    /**
     * Reads the welcome text from the user's IM profile. A missing welcome reaches the callback as
     * an empty string, not as a failure.
     */
    override fun getAutoQnaWelcome(userId: String, callback: TDSCallback<String>): TDSCancellableRequest {
        return TDSCoroutineCancellableRequest(coroutineScope.launch {
            try {
                val imUser = ApiClient.getImUser(userId)
                callback.onSuccess(imUser.welcome.orEmpty())
            } catch (e: Throwable) {
                TDSLog.e(TAG, getStackTraceString(e))
                callback.onFailure(e)
            }
        })
    }

    /**
     * Same lookup as the callback form; a null welcome becomes an empty-string Success.
     */
    override suspend fun getAutoQnaWelcome(userId: String): TDSApiResult<String> {
        return try {
            val imUser = ApiClient.getImUser(userId)
            TDSApiResult.Success(imUser.welcome.orEmpty())
        } catch (e: Throwable) {
            TDSLog.e(TAG, getStackTraceString(e))
            TDSApiResult.Failure(e)
        }
    }

    /**
     * Resolves a guid to its IM user id. A profile without a userId gives a Success holding an
     * empty string, so callers must check for emptiness rather than for failure.
     */
    override suspend fun getImUserId(guid: String): TDSApiResult<String> {
        return runCatching {
            TDSApiResult.Success(ApiClient.getImUser(guid).userId.orEmpty())
        }.getOrElse { throwable ->
            TDSLog.e(TAG, getStackTraceString(throwable))
            TDSApiResult.Failure(throwable)
        }
    }

    /**
     * Delegates to the suspend getImUserId and converts its result to the callback. Logging
     * already happened inside that call.
     */
    override fun getImUserId(guid: String, callback: TDSCallback<String>): TDSCancellableRequest {
        return TDSCoroutineCancellableRequest(coroutineScope.launch {
            when (val result = getImUserId(guid)) {
                is TDSApiResult.Success -> callback.onSuccess(result.response)
                is TDSApiResult.Failure -> callback.onFailure(result.throwable)
            }
        })
    }

    /**
     * Queries business entities with only offset, limit, isRecommend and includedFields forwarded
     * to ApiClient.queryBizConnect. The throttle check runs first, so a throttled call fails
     * before any network query.
     */
    override fun getBizConnectEntities(
        keyword: String?,
        offset: Int?,
        limit: Int?,
        isRecommend: Boolean?,
        includedFields: String?,
        imChannelId: String?,
        mallStoreId: String?,
        imUserId: String?,
        alias: String?,
        callback: TDSCallback<List<TDSBizConnectEntity>>
    ): TDSCancellableRequest {
        return TDSCoroutineCancellableRequest(coroutineScope.launch {
            try {
                ApiClient.checkServiceThrottle(ServiceThrottleType.GetMessage)
                val result = ApiClient.queryBizConnect(
                    offset = offset,
                    limit = limit,
                    isRecommended = isRecommend,
                    fields = includedFields
                )
                // A response with no entities is reported as an empty list.
                callback.onSuccess(result.entities.orEmpty())
            } catch (e: Throwable) {
                TDSLog.e(TAG, getStackTraceString(e))
                callback.onFailure(e)
            }
        })
    }

    /**
     * Suspend twin of the callback form: it runs the same throttle check and query and forwards
     * the same subset of parameters.
     */
    override suspend fun getBizConnectEntities(
        keyword: String?,
        offset: Int?,
        limit: Int?,
        isRecommend: Boolean?,
        includedFields: String?,
        imChannelId: String?,
        mallStoreId: String?,
        imUserId: String?,
        alias: String?
    ): TDSApiResult<List<TDSBizConnectEntity>> {
        return try {
            ApiClient.checkServiceThrottle(ServiceThrottleType.GetMessage)
            val result = ApiClient.queryBizConnect(
                offset = offset,
                limit = limit,
                isRecommended = isRecommend,
                fields = includedFields
            )
            TDSApiResult.Success(result.entities.orEmpty())
        } catch (e: Throwable) {
            TDSLog.e(TAG, getStackTraceString(e))
            TDSApiResult.Failure(e)
        }
    }

    /**
     * Pure delegation; the partner service defines how the two ids combine into a single-type
     * channel id.
     */
    override fun buildSingleTypeChannelId(myId: String, peerId: String): String {
        return partnerService.buildSingleTypeChannelId(myId, peerId)
    }

    /**
     * Fetches the channel from partnerService and from ApiClient concurrently and merges the two.
     * The return inside runCatching exits the whole function on success. If the partner lookup is
     * null (turned into an IllegalStateException) or either call throws, control drops to the
     * ApiClient-only fallback below.
     */
    override suspend fun getChannel(channelId: String): TDSApiResult<TDSChannel> {
        runCatching {
            // coroutineScope makes both async children finish or fail together, so a failure in
            // one cancels the other before runCatching sees the exception.
            return coroutineScope {
                val juikerDeferred = async { partnerService.getChannel(channelId) }
                val papiDeferred = async { ApiClient.getChannel(channelId) }
                val juikerChannel = juikerDeferred.await() ?: throw IllegalStateException("Can't find channel from juiker")
                val papiChannel = papiDeferred.await()
                TDSApiResult.Success(ChannelMerger().merge(juikerChannel, papiChannel))
            }
        }

        // Fall back to the PAPI channel alone when the merged lookup fails
        return runCatching {
            // Second ApiClient request made after the merged attempt failed. Its own failure
            // becomes the Failure result and is not logged.
            val channel = ApiClient.getChannel(channelId)
            TDSApiResult.Success(channel)
        }.getOrElse { throwable ->
            TDSApiResult.Failure(throwable)
        }
    }

    /**
     * Unlike the suspend form, this callback form reads only from ApiClient and does no merge with
     * partnerService.
     */
    override fun getChannel(channelId: String, callback: TDSCallback<TDSChannel>): TDSCancellableRequest {
        return TDSCoroutineCancellableRequest(coroutineScope.launch {
            try {
                val channel = ApiClient.getChannel(channelId)
                callback.onSuccess(channel)
            } catch (e: Throwable) {
                TDSLog.e(TAG, getStackTraceString(e))
                callback.onFailure(e)
            }
        })
    }

    /**
     * Passes filter arguments straight through to ApiClient.getChannels, except that sortBy and
     * sortOrder are first collapsed into one sort string (for example "-createdTs"). Note the
     * argument order: withMember goes last in the client call, after the sort string.
     */
    override suspend fun getChannels(
        channelIdList: List<String>?,
        categoryId: String?,
        subject: String?,
        hashtag: String?,
        channelType: TDSChannelType?,
        createdTs: String?,
        creatorId: String?,
        withMemberIdList: List<String>?,
        withMember: Boolean,
        offset: String?,
        limit: Int?,
        sortBy: CoreServiceApi.SortBy?,
        sortOrder: CoreServiceApi.SortOrder?
    ): TDSApiResult<TDSChannels> {
        return runCatching {
            val sortByString = CoreServiceApi.getValueForSortBy(sortBy, sortOrder)
            val channels = ApiClient.getChannels(
                channelIdList, categoryId, subject, hashtag, channelType, createdTs,
                creatorId, withMemberIdList, offset, limit, sortByString, withMember
            )

            TDSApiResult.Success(channels)
        }.getOrElse { throwable ->
            TDSLog.e(TAG, getStackTraceString(throwable))
            TDSApiResult.Failure(throwable)
        }
    }

    /**
     * Callback twin of the suspend getChannels; it builds the same sort string and makes the same
     * client call inside the launched coroutine.
     */
    override fun getChannels(
        channelIdList: List<String>?,
        categoryId: String?,
        subject: String?,
        hashtag: String?,
        channelType: TDSChannelType?,
        createdTs: String?,
        creatorId: String?,
        withMemberIdList: List<String>?,
        withMember: Boolean,
        offset: String?,
        limit: Int?,
        sortBy: CoreServiceApi.SortBy?,
        sortOrder: CoreServiceApi.SortOrder?,
        callback: TDSCallback<TDSChannels>
    ): TDSCancellableRequest {
        return TDSCoroutineCancellableRequest(coroutineScope.launch {
            try {
                val sortByString = CoreServiceApi.getValueForSortBy(sortBy, sortOrder)
                val channels = ApiClient.getChannels(
                    channelIdList, categoryId, subject, hashtag, channelType, createdTs,
                    creatorId, withMemberIdList, offset, limit, sortByString, withMember
                )
                callback.onSuccess(channels)
            } catch (e: Throwable) {
                TDSLog.e(TAG, getStackTraceString(e))
                callback.onFailure(e)
            }
        })
    }

    /**
     * Records the application context in ContextRegistry when no live reference exists. Using
     * applicationContext instead of the given context keeps an Activity from being held. It always
     * returns Constants.defaultTab, whatever context is passed.
     */
    override fun getDefaultTab(context: Context): TDSTab {
        if (ContextRegistry.applicationContextRef?.get() == null) {
            ContextRegistry.applicationContextRef = WeakReference(context.applicationContext)
        }
        return Constants.defaultTab
    }

    /**
     * An empty id list short-circuits to an empty ImUsers without a network call. Otherwise the
     * global-profile flag picks between the V2 endpoint, whose users are mapped into TDSImUser
     * (id, avatar, nickname), and the older getImUsers endpoint. Failures are logged here and then
     * rethrown to the caller.
     */
    internal suspend fun getImUsersFromApi(userIds: List<String>): ImUsers {
        if (userIds.isEmpty()) return ImUsers()
        return runCatching {
            if (TDSEnvironment.configProvider.useImGlobalProfile)
                ApiClient.getImUsersV2(userIds).run {
                    ImUsers(
                        users?.map { TDSImUser(userId = it.id, avatarUrl = it.avatar, nickname = it.nickname) }
                    )
                }
            else
                ApiClient.getImUsers(userIds)
        }.onFailure {
            TDSLog.e(TAG, "getImUsersFromApi() is failed")
            TDSLog.e(TAG, getStackTraceString(it))
        }.getOrThrow()
    }

    /**
     * With an empty input the current user's own register id is looked up, so an empty list means
     * "me". The flag picks the source: getImUsersFromApi, or getUserInfoFromApi with its entries
     * mapped into TDSImUser. A null users list becomes an empty Success. Any throw, including from
     * requireRegisterId, becomes Failure.
     */
    override suspend fun getImUsers(userIds: List<String>): TDSApiResult<List<TDSImUser>> {
        return runCatching {
            val isUseImGlobalProfile = TDSEnvironment.configProvider.useImGlobalProfile
            val registerId = UserProfileRegistry.requireRegisterId()
            val userIdsWithOwnerIfEmpty = userIds.ifEmpty { listOf(registerId) }
            val imUsers =
                if (isUseImGlobalProfile) {
                    getImUsersFromApi(userIdsWithOwnerIfEmpty).users
                } else {
                    getUserInfoFromApi(userIdsWithOwnerIfEmpty).users?.map {
                        TDSImUser(it.id, it.avatar, it.nickname)
                    }
                }
            TDSApiResult.Success(imUsers ?: emptyList())
        }.getOrElse { throwable ->
            TDSLog.e(TAG, getStackTraceString(throwable))
            TDSApiResult.Failure(throwable)
        }
    }

    /**
     * Thin callback adapter over the suspend getImUsers.
     */
    override fun getImUsers(userIds: List<String>, callback: TDSCallback<List<TDSImUser>>): TDSCancellableRequest {
        return TDSCoroutineCancellableRequest(coroutineScope.launch {
            when (val result = getImUsers(userIds)) {
                is TDSApiResult.Success -> callback.onSuccess(result.response)
                is TDSApiResult.Failure -> callback.onFailure(result.throwable)
            }
        })
    }

    /**
     * Converts typed filters to strings for ApiClient.getMessages after a GetMessage throttle
     * check. The created-time range is combined by getValueForCreatedTs. For GROUP channels the
     * participator filter is dropped (sent as null); for any other type, or a null type, it is
     * passed as given.
     */
    override suspend fun getMessages(
        channelId: String?,
        channelType: TDSChannelType?,
        msgId: String?,
        msgType: TDSMessageType?,
        content: String?,
        createdTsBegin: String?,
        createdTsEnd: String?,
        sortBy: CoreServiceApi.SortBy?,
        sortOrder: CoreServiceApi.SortOrder?,
        senderId: String?,
        offset: Int?,
        limit: Int?,
        participator: String?
    ): TDSApiResult<TDSMessages> {
        return runCatching {
            ApiClient.checkServiceThrottle(ServiceThrottleType.GetMessage)
            val channelTypeStr = channelType?.value
            val msgTypeStr = msgType?.value
            val createdTs = getValueForCreatedTs(createdTsBegin, createdTsEnd)
            val sortByStr = CoreServiceApi.getValueForSortBy(sortBy, sortOrder)
            // Example: channelType GROUP with participator "u1" sends null, while SINGLE with "u1"
            // sends "u1".
            val participatorIdForCallApi =
                if (channelType == TDSChannelType.GROUP) null
                else participator
            val messages = ApiClient.getMessages(
                channelId, channelTypeStr, msgId, msgTypeStr, content, createdTs, senderId, offset, limit, sortByStr, participatorIdForCallApi
            )
            TDSApiResult.Success(messages)
        }.getOrElse { throwable ->
            TDSLog.e(TAG, getStackTraceString(throwable))
            TDSApiResult.Failure(throwable)
        }
    }

    /**
     * Callback twin of the suspend getMessages; it runs the same throttle check and
     * group-participator rule and inlines the conversions as arguments.
     */
    override fun getMessages(
        channelId: String?,
        channelType: TDSChannelType?,
        msgId: String?,
        msgType: TDSMessageType?,
        content: String?,
        createdTsBegin: String?,
        createdTsEnd: String?,
        sortBy: CoreServiceApi.SortBy?,
        sortOrder: CoreServiceApi.SortOrder?,
        senderId: String?,
        offset: Int?,
        limit: Int?,
        participator: String?,
        callback: TDSCallback<TDSMessages>
    ): TDSCancellableRequest {
        return TDSCoroutineCancellableRequest(coroutineScope.launch {
            try {
                ApiClient.checkServiceThrottle(ServiceThrottleType.GetMessage)
                val participatorIdForCallApi =
                    if (channelType == TDSChannelType.GROUP) null
                    else participator
                val messages = ApiClient.getMessages(
                    channelId,
                    channelType?.value,
                    msgId,
                    msgType?.value,
                    content,
                    getValueForCreatedTs(createdTsBegin, createdTsEnd),
                    senderId,
                    offset,
                    limit,
                    CoreServiceApi.getValueForSortBy(sortBy, sortOrder),
                    participatorIdForCallApi
                )
                callback.onSuccess(messages)
            } catch (e: Throwable) {
                TDSLog.e(TAG, getStackTraceString(e))
                callback.onFailure(e)
            }
        })
    }

    /**
     * Runs one message search per comma-separated entry in msgTypes and gathers each type's hits
     * into a PapiSearchResult. The requests run one after another. A failure in any of them
     * discards every result and returns an empty PapiSearchResult instead of throwing.
     */
    suspend fun getMessagesGrouped(
        channelId: String? = null,
        channelType: String,
        msgTypes: String,
        participator: String,
        content: String?,
        limit: Int? = 10,
        createdTsBegin: String? = null,
        createdTsEnd: String? = null,
        sortBy: TDSCoreService.SortBy? = TDSCoreService.SortBy.CREATE_TIME,
        sortOrder: TDSCoreService.SortOrder? = TDSCoreService.SortOrder.DESCENDING,
    ): PapiSearchResult {
        // Example: msgTypes "text,image" makes two requests. A type whose response lacks
        // pagination uses its message count as the total, so 3 messages with no resultsTotal give
        // a total of 3. Null time bounds are sent as empty strings.
        return runCatching {
            // One search per message type, each giving that type's hits and total.
            PapiSearchResult(msgTypes.split(",").map { type ->
                ApiClient.getMessages(
                    channelId = channelId,
                    channelType = channelType,
                    msgType = type,
                    participator = participator,
                    content = content,
                    limit = limit,
                    createdTs = getValueForCreatedTs(createdTsBegin.orEmpty(), createdTsEnd.orEmpty()),
                    sortBy = getValueForSortBy(sortBy, sortOrder)
                ).let { PapiHitMessage(type, it.messages, it.pagination?.resultsTotal ?: it.messages.orEmpty().size) }
            })
        }.getOrElse { throwable ->
            TDSLog.e(TAG, getStackTraceString(throwable))
            PapiSearchResult(emptyList())
        }
    }

    /**
     * Pure delegation; returns null when the partner service cannot take the peer out of the
     * channel id.
     */
    override fun getPeerIdFromSingleTypeChannelId(channelId: String, myId: String): String? {
        return partnerService.getPeerIdFromSingleTypeChannelId(channelId, myId)
    }

    /**
     * Bundles the partner service's three listener collections into a PartnerServiceState, holding
     * whatever partnerService returns for each one.
     */
    private fun getPartnerState(): PartnerServiceState {
        return PartnerServiceState(
            partnerService.channelListenerMap,
            partnerService.allChannelsListenerSet,
            partnerService.coreListenerSet
        )
    }

    /**
     * When OneIM is active, scheduled messages come from ApiClient; otherwise they come from
     * partnerService with the raw arguments. Any failure is logged and turned into an empty list,
     * so callers cannot tell an error from "no messages". The includeSelfMessage flag only reaches
     * the partner branch.
     */
    override suspend fun getScheduleMessages(
        channelId: String,
        timestamp: Long,
        count: Int,
        includeSelfMessage: Boolean
    ): List<ScheduledMessage> {
        return runCatching {
            if (UserProfileRegistry.isOneIM) {
                // A positive count reads forward from the timestamp, a negative one backward
                val type = if (count > 0) "forward" else "backward"
                // The ordering start is sent as an ISO-8601 time.
                val orderingBegin = Instant.ofEpochMilli(timestamp).toString()
                // Only the magnitude is sent because the sign is already encoded in direction. For
                // example, count -5 gives direction "backward" and limit "5". A count of 0 also
                // reads backward, with limit "0".
                val countString = abs(count).toString()
                val response = ApiClient.getScheduledMessageOrders(
                    channelId = channelId,
                    orderingBegin = orderingBegin,
                    direction = type,
                    limit = countString
                )
                // A null response is treated as no scheduled messages.
                response ?: emptyList()
            } else {
                partnerService.getScheduleMessages(
                    channelId = channelId,
                    timestamp = timestamp,
                    count = count,
                    includeSelfMessage = includeSelfMessage
                )
            }
        }.getOrElse { throwable ->
            TDSLog.e(TAG, getStackTraceString(throwable))
            emptyList()
        }
    }

    /**
     * Same context registration as getDefaultTab; it returns the constant tab list.
     */
    override fun getTabList(context: Context): List<TDSTab> {
        if (ContextRegistry.applicationContextRef?.get() == null) {
            ContextRegistry.applicationContextRef = WeakReference(context.applicationContext)
        }
        return Constants.tabList
    }

    /**
     * Returns an empty list when the user is logged out or not on OneIM, without touching the
     * cache. The cache is filled from ApiClient on first use or when refreshed is true. Otherwise
     * the cached ids are returned without a request. A request failure propagates to the caller.
     */
    override suspend fun getUserBlockList(refreshed: Boolean): List<String> {
        if (!UserProfileRegistry.isLoggedIn || !UserProfileRegistry.isOneIM) return emptyList()
        if (blockedUserIds.value == null || refreshed) {
            _blockedUserIds.value = ApiClient.getUserBlockList()
        }
        return _blockedUserIds.value ?: emptyList()
    }

    /**
     * Empty input returns UserInfoData(null) without a request. Failures are logged and rethrown,
     * so getImUsers turns them into its Failure result.
     */
    internal suspend fun getUserInfoFromApi(userIds: List<String>): UserInfoData {
        if (userIds.isEmpty()) return UserInfoData(null)
        return runCatching {
            ApiClient.getUserInfo(userIds)
        }.onFailure {
            TDSLog.e(TAG, "getUserInfoFromApi() is failed")
            TDSLog.e(TAG, getStackTraceString(it))
        }.getOrThrow()
    }

    /**
     * When connecting, the user profile is restored from the last login before the flag is set. If
     * init is first called with isInitWithConnect false, a later true call will not restore it.
     */
    override fun init(isInitWithConnect: Boolean) {
        if (!isInitialized) {
            if (isInitWithConnect) {
                UserProfileRegistry.updateUserProfileFromLastLogin()
            }
            isInitialized = true
        }
    }

    /**
     * Reports the partner service's connection state only; ApiClient reachability is not
     * considered.
     */
    override fun isConnected(): Boolean {
        return partnerService.isConnected()
    }

    /**
     * Broadcasts to the all-channels listeners; only those that are ChannelListener receive it,
     * and others are skipped silently.
     */
    override fun notifyFriendChanged(isAdded: Boolean, entityId: String) {
        partnerService.allChannelsListenerSet.forEach { listener ->
            (listener as? ChannelListener)?.onFriendChanged(isAdded, entityId)
        }
    }

    /**
     * Same filtered broadcast as notifyFriendChanged, signalling that a group channel's unread
     * state changed for userId.
     */
    override fun notifyGroupReadUpdated(channelId: String, userId: String) {
        partnerService.allChannelsListenerSet.forEach { listener ->
            (listener as? ChannelListener)?.onGroupChannelUnreadUpdated(channelId, userId)
        }
    }

    /**
     * After the server accepts the block, the cache becomes old ids plus requested ids plus every
     * blockedId and partnerBlockedId from the response, de-duplicated. Example: cache [a], ids
     * [b], response (b, c) gives [a, b, c]. If the post throws, the cache is left unchanged.
     */
    override suspend fun postBlockUser(ids: List<String>) {
        val result = ApiClient.postBlockUser(ids.map { PapiBlockUser(it) })
        _blockedUserIds.value = (_blockedUserIds.value ?: emptyList())
            .plus(ids)
            .plus(result.flatMap { listOfNotNull(it.blockedId, it.partnerBlockedId) })
            .distinct()
    }

    /**
     * Removes the requested id and every id the server reports as unblocked from a mutable copy of
     * the cache, then writes the copy back. MutableList.remove drops only the first match, which
     * is enough while postBlockUser keeps entries distinct. If the delete call throws, the cache
     * is untouched.
     */
    override suspend fun deleteBlockUser(id: String) {
        val result = ApiClient.deleteBlockUser(id)
        val blockedIds = _blockedUserIds.value?.toMutableList() ?: mutableListOf()
        blockedIds.remove(id)
        result.forEach { response ->
            response.blockedId?.let { blockedIds.remove(it) }
            response.partnerBlockedId?.let { blockedIds.remove(it) }
        }
        _blockedUserIds.value = blockedIds
    }

    /**
     * Non-OneIM users delete through the partner service in one call. OneIM deletes one id per
     * request, in order, and the first failure stops the remaining deletions.
     */
    override suspend fun deleteScheduleMessage(messageIds: List<String>) {
        if (!UserProfileRegistry.isOneIM) {
            partnerService.deleteScheduleMessage(messageIds)
            return
        }
        messageIds.forEach { messageId ->
            ApiClient.deleteScheduledMessageOrders(messageId)
        }
    }

    /**
     * Returns the id unchanged when the partner service already knows the channel. Otherwise the
     * peer is taken out of the single-type id and a channel is created between the current user
     * and that peer, and the server's returned id is used. A channel id with no readable peer
     * throws IllegalStateException.
     */
    override suspend fun postChannel(channelId: String): String {
        val registerId = UserProfileRegistry.requireRegisterId()
        return if (partnerService.isChannelExist(channelId)) {
            channelId
        } else {
            val peerUser =
                partnerService.getPeerIdFromSingleTypeChannelId(channelId, registerId)
                    ?: throw IllegalStateException("Can't get peerUserId from $channelId")
            ApiClient.postChannel(registerId, peerUser)
        }
    }

    /**
     * Adds exactly one member per call by wrapping userId in a single-element member list.
     */
    override suspend fun postChannelMember(channelId: String, userId: String) {
        ApiClient.postChannelMembers(channelId = channelId, members = listOf(TDSChannel.Member(userId)))
    }

    /**
     * Creates a group owned by the current register id and returns the id the API gives back.
     * requireRegisterId runs before any request is made.
     */
    override suspend fun postGroupChannel(
        subject: String,
        description: String?,
        categoryId: String,
        imageUrl: String?,
        hashtags: List<String>?,
        rule: GroupChannelVerificationRule
    ): String {
        val registerId = UserProfileRegistry.requireRegisterId()
        return ApiClient.postGroupChannel(
            ownerId = registerId,
            subject = subject,
            description = description,
            imageUrl = imageUrl,
            categoryId = categoryId,
            hashtags = hashtags,
            membersVerificationRule = rule
        )
    }

    /**
     * The partner branch returns the partner's result directly. The OneIM branch sends the send
     * time as ISO-8601 text and builds a minimal TDSMessage from the response, leaving all other
     * fields at their defaults.
     */
    override suspend fun postScheduleMessages(
        timeToSend: Long,
        channelId: String,
        messages: List<TDSMessage>
    ): TDSMessage {
        if (!UserProfileRegistry.isOneIM) {
            return partnerService.postScheduleMessages(
                timeToSend = timeToSend,
                channelId = channelId,
                messages = messages
            )!!
        }

        val orderingBegin = Instant.ofEpochMilli(timeToSend).toString()
        // A message without content is replaced by an unsupported-content placeholder, so the
        // payload list keeps one entry per message.
        val payloads = messages.map { message -> message.content ?: TDSMessageContentUnsupported() }
        val response = ApiClient.postScheduledMessageOrders(
            channelId = channelId,
            orderingBegin = orderingBegin,
            payloads = payloads
        )

        return TDSMessage(
            id = response.channelId,
            senderId = response.senderId,
            sendTime = response.sendTime?.parseEpochTimeInMillis(),
            createdTime = response.createdTime?.parseEpochTimeInMillis()
        )
    }

    /**
     * Reads the stored profile and skips the PUT only when the new values match it. The callback
     * always receives success when no exception occurs, whether or not an update was sent.
     */
    override fun putImUser(imUser: TDSImUser, callback: TDSCallback<Unit>): TDSCancellableRequest {
        return TDSCoroutineCancellableRequest(coroutineScope.launch {
            try {
                val registerId = UserProfileRegistry.requireRegisterId()
                val orgImUser = ApiClient.getImUser(registerId)
                val orgNickname = orgImUser.nickname.orEmpty()
                val orgAvatarUrl = orgImUser.avatarUrl.orEmpty()
                val isSame =
                    (imUser.nickname != null || imUser.avatarUrl != null) &&
                    imUser.nickname == orgNickname &&
                    imUser.avatarUrl == orgAvatarUrl
                if (!isSame) {
                    ApiClient.putImUser(registerId, imUser)
                }
                callback.onSuccess(Unit)
            } catch (e: Throwable) {
                TDSLog.e(TAG, getStackTraceString(e))
                callback.onFailure(e)
            }
        })
    }

    /**
     * A null new field is compared against the stored value turned into an empty string, so it
     * never matches. Example: stored nickname "A" and avatar "", new nickname "A" and avatar null:
     * isSame is false and the PUT is sent. If both new fields are null, isSame is false as well.
     */
    override suspend fun putImUser(imUser: TDSImUser): TDSApiResult<Unit> {
        return runCatching {
            val registerId = UserProfileRegistry.requireRegisterId()
            val orgImUser = ApiClient.getImUser(registerId)
            val orgNickname = orgImUser.nickname.orEmpty()
            val orgAvatarUrl = orgImUser.avatarUrl.orEmpty()
            val newNickname = imUser.nickname
            val newAvatarUrl = imUser.avatarUrl
            // Only update when something was given and it differs from the stored profile
            val isSame =
                (newNickname != null || newAvatarUrl != null) &&
                newNickname == orgNickname &&
                newAvatarUrl == orgAvatarUrl
            if (!isSame) {
                ApiClient.putImUser(registerId, imUser)
            }
            TDSApiResult.Success(Unit)
        }.getOrElse { throwable ->
            TDSLog.e(TAG, getStackTraceString(throwable))
            TDSApiResult.Failure(throwable)
        }
    }

    /**
     * Turns the read type into flags for the two back ends. getExhaustive forces the when to cover
     * every UpdateReadInfoType, so adding a value breaks compilation here. ALL updates both back
     * ends in parallel.
     */
    @CallSuper
    override suspend fun putReadInfo(
        channelId: String,
        readTimestamp: Long,
        type: UpdateReadInfoType
    ) {
        var isPapiRead = false
        var isJuikerRead = false
        when (type) {
            UpdateReadInfoType.ALL -> {
                isPapiRead = true
                isJuikerRead = true
            }
            UpdateReadInfoType.PAPI -> {
                isPapiRead = true
            }
            UpdateReadInfoType.JUIKER -> {
                isJuikerRead = true
            }
        }.getExhaustive()
        // coroutineScope waits for both launches. A failure in either cancels its sibling and is
        // only printed, never rethrown, so callers cannot see a failed read update.
        runCatching {
            coroutineScope {
                if (isPapiRead) {
                    launch { ApiClient.putReadInfo(channelId, readTimestamp) }
                }
                if (isJuikerRead) {
                    launch { partnerService.putReadInfo(channelId, readTimestamp, type) }
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Keyword search built on getMessages with fixed newest-first ordering by create time and no
     * limit. The registerId is passed as participator, which getMessages drops for GROUP channels.
     * Unlike getMessages, failure is thrown to the caller.
     */
    override suspend fun queryMessages(
        channelId: String?,
        channelType: TDSChannelType?,
        registerId: String,
        msgType: TDSMessageType,
        keyword: String,
        nextOffset: Int?
    ): TDSMessages {
        return when (
            val result = getMessages(
                channelId = channelId,
                channelType = channelType,
                msgId = null,
                msgType = msgType,
                content = keyword,
                createdTsBegin = null,
                createdTsEnd = null,
                sortBy = CoreServiceApi.SortBy.CREATE_TIME,
                sortOrder = CoreServiceApi.SortOrder.DESCENDING,
                senderId = null,
                offset = nextOffset,
                limit = null,
                participator = registerId
            )
        ) {
            is TDSApiResult.Success -> result.response
            is TDSApiResult.Failure -> throw result.throwable
        }
    }

    /**
     * With a channel id, the listener replaces any listener already mapped to that channel, so
     * only one per channel is kept. With a null id it joins the all-channels set. The elvis branch
     * runs only for a null channelId, because the map assignment inside let yields Unit.
     */
    override fun registerChannelListener(listener: TDSChannelListener, channelId: String?) {
        channelId?.let {
            partnerService.channelListenerMap[it] = listener
        } ?: partnerService.allChannelsListenerSet.add(listener)
    }

    /**
     * Adds to the partner service's core listener set; adding the same listener twice depends on
     * that collection's own behavior.
     */
    override fun registerCoreListener(listener: TDSCoreListener) {
        partnerService.coreListenerSet.add(listener)
    }

    /**
     * Sends a text reply in the single-type channel with peerUserId. The steps run in this order:
     * build the channel id, assign a fresh transId, validate with masking, post the possibly
     * masked content, report the message locally, then mark the channel read at the sent time or
     * at now(). A missing profile gives an empty register id rather than an error.
     */
    override suspend fun replyTextMessage(
        peerUserId: String,
        messageContent: TDSMessageContentText
    ): TDSApiResult<TDSMessage> {
        return runCatching {
            val registerId = TDSEnvironment.currentUserProfile?.registerId.orEmpty()
            val channelId = TDSCoreServiceManager.getService().buildSingleTypeChannelId(registerId, peerUserId)
            val transId = partnerService.generateTransId()
            val message = messageContent.createMessage()
            message.transId = transId

            val response = ApiClient.postValidateMessage(message, peerUserId, channelId, TDSBadWordTreatment.MASK, false)
            val type = TDSChannelType.SINGLE
            // Keeps the original content when validation returns none, so the post always carries
            // content.
            val changedMessage = message.copy(content = response.content ?: message.content)
            val sentMessage = partnerService.postMessage(channelId, type, changedMessage)
            // The local self-message notice gets the message built before validation, not the
            // possibly masked copy that was posted.
            partnerService.selfComingMessageReceived(channelId, type, message)
            partnerService.putReadInfo(channelId, sentMessage.sendTime ?: now(), UpdateReadInfoType.JUIKER)
            TDSApiResult.Success(sentMessage)
        }.getOrElse { throwable ->
            TDSLog.e(TAG, getStackTraceString(throwable))
            TDSApiResult.Failure(throwable)
        }
    }

    /**
     * Pure pass-through; isBanned picks ban or unban for every listed user.
     */
    override suspend fun banChannelMembers(channelId: String, userIds: List<String>, isBanned: Boolean) {
        ApiClient.banChannelMembers(channelId, userIds, isBanned)
    }

    /**
     * Registration is scoped to the lifecycle owner, as LiveData-style Observer registration is.
     */
    override fun observeUserProfile(lifecycleOwner: LifecycleOwner, observer: Observer<TDSUserProfile>) {
        UserProfileRegistry.observeUserProfile(lifecycleOwner, observer)
    }

    /**
     * Delegates to the partner service; nothing is checked against ApiClient.
     */
    override suspend fun checkConnection() {
        partnerService.checkConnection()
    }

    override fun connect() {
        partnerService.connect()
    }

    /**
     * Only the partner service is torn down; cached block ids and isInitialized stay as they are.
     */
    override fun destroy() {
        partnerService.destroy()
    }

    override suspend fun leaveChannel(channelId: String) {
        ApiClient.leaveChannel(channelId)
    }

    override fun disconnect() {
        partnerService.disconnect()
    }

    override fun removeObserveUserProfile(observer: Observer<TDSUserProfile>) {
        UserProfileRegistry.removeObserveUserProfile(observer)
    }

    override fun unregisterCoreListener(listener: TDSCoreListener) {
        partnerService.coreListenerSet.remove(listener)
    }

    /**
     * Removes a channel listener only if it is still the one mapped to that channel, so a stale
     * unregister cannot drop a newer registration. A null channelId removes the listener from the
     * all-channels set.
     */
    override fun unregisterChannelListener(listener: TDSChannelListener, channelId: String?) {
        channelId?.let {
            if (partnerService.channelListenerMap[it] == listener) partnerService.channelListenerMap.remove(it)
        } ?: partnerService.allChannelsListenerSet.remove(listener)
    }

    /**
     * The peer id is derived only when a current register id exists, otherwise null is sent. The
     * validated message from the server is returned as the Success value.
     */
    override suspend fun validateMessage(
        message: TDSMessage,
        badWordTreatment: TDSBadWordTreatment,
        channelId: String,
        enableMediaLongExpiryDate: Boolean
    ): TDSApiResult<TDSMessage> {
        return runCatching {
            val peerId = UserProfileRegistry.currentRegisterId?.let {
                partnerService.getPeerIdFromSingleTypeChannelId(channelId, it)
            }
            val response = ApiClient.postValidateMessage(message, peerId, channelId, badWordTreatment, enableMediaLongExpiryDate)
            TDSApiResult.Success(response)
        }.getOrElse { throwable ->
            TDSLog.e(TAG, getStackTraceString(throwable))
            TDSApiResult.Failure(throwable)
        }
    }

    /**
     * This callback form discards the server's validated message and reports the message it was
     * given as the success value.
     */
    override fun validateMessage(
        message: TDSMessage,
        badWordTreatment: TDSBadWordTreatment,
        channelId: String,
        enableMediaLongExpiryDate: Boolean,
        callback: TDSCallback<TDSMessage>
    ): TDSCancellableRequest {
        return TDSCoroutineCancellableRequest(coroutineScope.launch {
            runCatching {
                val peerId = UserProfileRegistry.currentRegisterId?.let {
                    partnerService.getPeerIdFromSingleTypeChannelId(channelId, it)
                }
                ApiClient.postValidateMessage(message, peerId, channelId, badWordTreatment, enableMediaLongExpiryDate)
                callback.onSuccess(message)
            }.onFailure { throwable ->
                TDSLog.e(TAG, getStackTraceString(throwable))
                callback.onFailure(throwable)
            }
        })
    }

    /**
     * Snapshot container holding the partner state that getPartnerState assembles.
     */
    data class CoreServiceState(
        val partnerServiceState: PartnerServiceState
    )

    /**
     * Holds the three listener collections of the partner service. Each defaults to empty, so an
     * instance built with no arguments carries no listeners.
     */
    data class PartnerServiceState(
        val channelListenerMap: Map<String, TDSChannelListener> = emptyMap(),
        val allChannelsListenerSet: Set<TDSChannelListener> = emptySet(),
        val coreListenerSet: Set<TDSCoreListener> = emptySet()
    )
}

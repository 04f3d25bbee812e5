/*
 * Implements the core-service contract by handing channel, membership, profile, read-state and
 * messaging calls to the injected PartnerService, with ApiClient used only for the IM user id
 * lookup. Many query operations return fixed results instead of reaching a backend: empty Q&A and
 * business-entity lists, a message echoed back unchanged by validation, and failures for channel
 * and message listing. Most operations come as a suspend form that returns TDSApiResult and a
 * callback form that launches the same work on the inherited coroutineScope and returns the job
 * wrapped as a TDSCoroutineCancellableRequest. Profile observation and the caller's register id
 * come from the shared UserProfileRegistry singleton. The tab getters also fill the global
 * ContextRegistry the first time a context is available.
 */
package com.yahoo.mobile.client.android.tripledots.manager.coreservice

import android.content.Context
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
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
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.partner.PartnerService
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages
import com.yahoo.mobile.client.android.tripledots.model.TDSTab
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.UpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import java.lang.ref.WeakReference
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Inherits coroutineScope, partnerService and buildSingleTypeChannelId from BaseCoreService, which
 * every callback-style method and the reply path rely on.
 */
class PureJuikerCoreService(partnerService: PartnerService) :
    BaseCoreService(partnerService),
    TDSJuikerCoreService {

    companion object {
        /**
         * Tag for every TDSLog.e call in this class; putReadInfo prints its stack trace instead.
         */
        private const val TAG = "DefaultCoreService"
    }

    override fun validateMessage(
        message: TDSMessage,
        badWordTreatment: TDSBadWordTreatment,
        channelId: String,
        enableMediaLongExpiryDate: Boolean,
        callback: TDSCallback<TDSMessage>,
    ): TDSCancellableRequest {
        // The callback runs inside a launched coroutine rather than inline, so it fires on the
        // scope's dispatcher after this method has returned the request handle.
        val job = coroutineScope.launch {
            // no op
            callback.onSuccess(message)
        }
        return TDSCoroutineCancellableRequest(job)
    }

    /**
     * Runs no bad-word or media check: badWordTreatment, channelId and the expiry flag are
     * ignored, and the same message instance comes back as Success.
     */
    override suspend fun validateMessage(
        message: TDSMessage,
        badWordTreatment: TDSBadWordTreatment,
        channelId: String,
        enableMediaLongExpiryDate: Boolean,
    ): TDSApiResult<TDSMessage> {

        // no op
        return TDSApiResult.Success(message)
    }

    override suspend fun postChannel(channelId: String): String {
        // error() throws IllegalStateException, so any caller that reaches this method fails at
        // once rather than getting a channel id.
        error("Can't postChannel in PureJuikerService, please use createSingleChannel or createGroupChannel")
    }

    override suspend fun banChannelMembers(
        channelId: String,
        userIds: List<String>,
        isBanned: Boolean,
    ) {
        // Banning removes the members through kickMembers; a request with isBanned false does nothing.
        if (isBanned) {
            partnerService.kickMembers(chId = channelId, userIds = userIds)
        }
    }

    /**
     * Returns whatever channel id the partner service produces; any exception from it reaches the
     * caller uncaught.
     */
    override suspend fun createSingleChannel(userId: String): String {
        return partnerService.createSingleChannel(userId = userId)
    }

    override suspend fun createGroupChannel(
        chId: String?,
        subject: String,
        userIds: List<String>,
    ): String {
        return partnerService.createGroupChannel(
            chId = chId,
            subject = subject,
            userIds = userIds,
        )
    }

    /**
     * Maps a response whose userId is null to Success with an empty string, so a Success result
     * does not promise a usable id; any thrown error is logged and returned as Failure.
     */
    override suspend fun getImUserId(guid: String): TDSApiResult<String> {
        return try {
            val imUserResponse = ApiClient.getImUser(guid)
            TDSApiResult.Success(imUserResponse.userId ?: "")
        } catch (e: Throwable) {
            TDSLog.e(TAG, e.getStackTraceString())
            TDSApiResult.Failure(e)
        }
    }

    /**
     * Callback twin of the suspend lookup, with the same null-to-empty mapping and the same
     * logging before onFailure.
     */
    override fun getImUserId(guid: String, callback: TDSCallback<String>): TDSCancellableRequest {
        val job = coroutineScope.launch {
            try {
                val response = ApiClient.getImUser(guid)
                callback.onSuccess(response.userId ?: "")
            } catch (e: Throwable) {
                TDSLog.e(TAG, e.getStackTraceString())
                callback.onFailure(e)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }

    override suspend fun getImUsers(userIds: List<String>): TDSApiResult<List<TDSImUser>> {
        try {
            // requireRegisterId is called even when userIds is non-empty, so anything it throws
            // turns the whole call into Failure regardless of the ids passed.
            val registerId = UserProfileRegistry.requireRegisterId()
            // An empty request means "look up myself": with userIds empty and a register id of
            // "r1", the query is made for ["r1"] only.
            val ids = if (userIds.isEmpty()) {
                listOf(registerId)
            } else {
                userIds
            }

            val results: List<UserInfo> = partnerService.queryUserProfile(ids)

            return TDSApiResult.Success(
                results.map {
                    // Output keeps the order and size of the partner service's result, which may
                    // differ from the requested ids; only id, avatar and nickname are carried
                    // over.
                    TDSImUser(it.id, it.avatar, it.nickname)
                },
            )
        } catch (e: Throwable) {
            TDSLog.e(TAG, e.getStackTraceString())
            return TDSApiResult.Failure(e)
        }
    }

    override fun getImUsers(
        userIds: List<String>,
        callback: TDSCallback<List<TDSImUser>>,
    ): TDSCancellableRequest {
        // Same id fallback and mapping as the suspend version, delivered through onSuccess or
        // onFailure instead of a result value.
        val job = coroutineScope.launch {
            try {
                val registerId = UserProfileRegistry.requireRegisterId()
                val ids = if (userIds.isEmpty()) {
                    listOf(registerId)
                } else {
                    userIds
                }

                val results: List<UserInfo> = partnerService.queryUserProfile(ids)

                callback.onSuccess(
                    results.map {
                        TDSImUser(it.id, it.avatar, it.nickname)
                    },
                )
            } catch (e: Throwable) {
                TDSLog.e(TAG, e.getStackTraceString())
                callback.onFailure(e)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }

    /**
     * Overrides must call super so the partner update still happens. Any exception is printed and
     * swallowed, so callers never learn that a read update failed.
     */
    @CallSuper
    override suspend fun putReadInfo(
        channelId: String,
        readTimestamp: Long,
        type: UpdateReadInfoType,
    ) {
        try {
            partnerService.putReadInfo(channelId, readTimestamp, type)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Leaving a channel does nothing and reports no error.
     */
    override suspend fun leaveChannel(channelId: String) {
    }

    override suspend fun inviteMembers(
        chId: String,
        userIds: List<String>,
    ): String {
        return partnerService.inviteMembers(chId = chId, userIds = userIds)
    }

    override suspend fun joinChannel(chId: String): String {
        return partnerService.joinChannel(chId)
    }

    /**
     * Adding a channel member this way does nothing; membership changes go through inviteMembers
     * or joinChannel instead.
     */
    override suspend fun postChannelMember(channelId: String, userId: String) {
    }

    /**
     * Returns Success when userId is null, when no profile is found and when one is found; only an
     * exception from the profile query yields Failure.
     */
    override suspend fun putImUser(imUser: TDSImUser): TDSApiResult<Unit> {
        try {
            val userId = imUser.userId ?: return TDSApiResult.Success(Unit)
            val userProfile = partnerService.queryUserProfile(userId)
            if (userProfile == null) {
                return TDSApiResult.Success(Unit)
            }
        } catch (e: Throwable) {
            TDSLog.e(TAG, e.getStackTraceString())
            return TDSApiResult.Failure(e)
        }

        return TDSApiResult.Success(Unit)
    }

    override fun putImUser(imUser: TDSImUser, callback: TDSCallback<Unit>): TDSCancellableRequest {
        val job = coroutineScope.launch {
            try {
                // A null userId ends the coroutine right after onSuccess, so the profile query is
                // skipped.
                val userId = imUser.userId ?: run {
                    callback.onSuccess(Unit)
                    return@launch
                }
                // A missing profile also counts as success, so the callback sees onSuccess on
                // every non-throwing path.
                val userProfile = partnerService.queryUserProfile(userId) ?: run {
                    callback.onSuccess(Unit)
                    return@launch
                }

                callback.onSuccess(Unit)
            } catch (e: Throwable) {
                TDSLog.e(TAG, e.getStackTraceString())
                callback.onFailure(e)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }

    override fun observeUserProfile(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<TDSUserProfile>,
    ) {
        // Observation is bound to the owner's lifecycle by the registry, so the observer may still
        // need removeObserveUserProfile if it outlives that binding.
        UserProfileRegistry.observeUserProfile(lifecycleOwner, observer)
    }

    override fun removeObserveUserProfile(observer: Observer<TDSUserProfile>) {
        UserProfileRegistry.removeObserveUserProfile(observer)
    }

    /**
     * Always Success with an empty string; userId is not used.
     */
    override suspend fun getAutoQnaWelcome(userId: String): TDSApiResult<String> {
        return TDSApiResult.Success("")
    }

    override fun getAutoQnaWelcome(
        userId: String,
        callback: TDSCallback<String>,
    ): TDSCancellableRequest {
        // Callback form of the empty welcome text, still delivered asynchronously on
        // coroutineScope.
        val job = coroutineScope.launch {
            callback.onSuccess("")
        }
        return TDSCoroutineCancellableRequest(job)
    }

    /**
     * Auto Q&A is not offered here: both forms return an empty list for any userId.
     */
    override suspend fun getAutoQnaList(userId: String): TDSApiResult<List<TDSAutoQna>> {
        return TDSApiResult.Success(emptyList())
    }

    override fun getAutoQnaList(
        userId: String,
        callback: TDSCallback<List<TDSAutoQna>>,
    ): TDSCancellableRequest {
        val job = coroutineScope.launch {
            callback.onSuccess(listOf())
        }
        return TDSCoroutineCancellableRequest(job)
    }

    override fun getDefaultTab(context: Context): TDSTab {
        // Stores the application context only when none is held or the weak reference has been
        // cleared, so a live stored context is never replaced. Taking applicationContext keeps an
        // Activity passed as context from being retained.
        if (ContextRegistry.applicationContextRef?.get() == null) {
            ContextRegistry.applicationContextRef = WeakReference(context.applicationContext)
        }
        // The returned tab is fixed and does not depend on the context.
        return Constants.defaultTab
    }

    override fun getTabList(context: Context): List<TDSTab> {
        if (ContextRegistry.applicationContextRef?.get() == null) {
            ContextRegistry.applicationContextRef = WeakReference(context.applicationContext)
        }
        // Same context seeding as getDefaultTab, then the fixed tab list.
        return Constants.tabList
    }

    override fun getChannel(channelId: String, callback: TDSCallback<TDSChannel>): TDSCancellableRequest {
        val job = coroutineScope.launch {
            try {
                // A null channel throws IllegalArgumentException inside the try, so it is logged
                // and reported through onFailure like any partner error.
                partnerService.getChannel(channelId)?.let {
                    callback.onSuccess(it)
                } ?: throw IllegalArgumentException("PureJuikerService Channel not found from channelId:$channelId")
            } catch (e: Throwable) {
                TDSLog.e(TAG, e.getStackTraceString())
                callback.onFailure(e)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }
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
        val job = coroutineScope.launch {
            // Every parameter is ignored; the callback always receives an empty list.
            callback.onSuccess(listOf())
        }
        return TDSCoroutineCancellableRequest(job)
    }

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
        // Suspend twin of the empty business-entity lookup.
        return TDSApiResult.Success(emptyList())
    }

    override suspend fun getChannel(channelId: String): TDSApiResult<TDSChannel> {
        return try {
            // A null channel becomes an IllegalStateException via error(), caught below as
            // Failure; unlike the callback form, nothing is logged here.
            coroutineScope {
                partnerService.getChannel(channelId)?.let { channel ->
                    TDSApiResult.Success(channel)
                } ?: run {
                    error("Can't find channel from juiker")
                }
            }
        } catch (e: Throwable) {
            TDSApiResult.Failure(e)
        }
    }

    override fun getChannels(channelIdList: List<String>?, categoryId: String?, subject: String?, hashtag: String?, channelType: TDSChannelType?, createdTs: String?, creatorId: String?, withMemberIdList: List<String>?, withMember: Boolean, offset: String?, limit: Int?, sortBy: TDSCoreService.SortBy?, sortOrder: TDSCoreService.SortOrder?, callback: TDSCallback<TDSChannels>): TDSCancellableRequest {
        val job = coroutineScope.launch {
            // Listing channels is unsupported: the callback always gets onFailure and the filters
            // are never read.
            callback.onFailure(IllegalStateException("PureJuikerService can't call getChannels."))
        }
        return TDSCoroutineCancellableRequest(job)
    }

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
        sortBy: TDSCoreService.SortBy?,
        sortOrder: TDSCoreService.SortOrder?,
    ): TDSApiResult<TDSChannels> {
        // Returns Failure without throwing, so callers must check the result type.
        return TDSApiResult.Failure(IllegalStateException("PureJuikerService can't call getChannels."))
    }

    override suspend fun getMessages(
        channelId: String?,
        channelType: TDSChannelType?,
        msgId: String?,
        msgType: TDSMessageType?,
        content: String?,
        createdTsBegin: String?,
        createdTsEnd: String?,
        sortBy: TDSCoreService.SortBy?,
        sortOrder: TDSCoreService.SortOrder?,
        senderId: String?,
        offset: Int?,
        limit: Int?,
        participator: String?
    ): TDSApiResult<TDSMessages> {
        // Message queries are unsupported; every call yields the same Failure.
        return TDSApiResult.Failure(IllegalStateException("PureJuikerService can't call getMessages."))
    }

    override fun getMessages(channelId: String?, channelType: TDSChannelType?, msgId: String?, msgType: TDSMessageType?, content: String?, createdTsBegin: String?, createdTsEnd: String?, sortBy: TDSCoreService.SortBy?, sortOrder: TDSCoreService.SortOrder?, senderId: String?, offset: Int?, limit: Int?, participator: String?, callback: TDSCallback<TDSMessages>): TDSCancellableRequest {
        // Callback form of the unsupported message query, reported through onFailure.
        val job = coroutineScope.launch {
            callback.onFailure(IllegalStateException("PureJuikerService can't call getMessages."))
        }
        return TDSCoroutineCancellableRequest(job)
    }

    override suspend fun replyTextMessage(peerUserId: String, messageContent: TDSMessageContentText): TDSApiResult<TDSMessage> {
        return try {
            // With no current profile or register id, an empty string is passed on to build the
            // channel id.
            val registerId = TDSEnvironment.currentUserProfile?.registerId ?: ""
            // Replies always go to the one-to-one channel derived from the caller and peer ids,
            // which is why channelType below is SINGLE.
            val channelId = buildSingleTypeChannelId(registerId, peerUserId)
            // A transaction id is generated per reply and set on the message before posting, so
            // the partner service receives it with the outgoing message.
            val transId = partnerService.generateTransId()
            val message = messageContent.createMessage().apply {
                this.transId = transId
            }
            val response = partnerService.postMessage(
                channelId = channelId,
                channelType = TDSChannelType.SINGLE,
                message = message,
            )
            // Success wraps the message returned by postMessage, not the locally built one.
            TDSApiResult.Success(response)
        } catch (e: Throwable) {
            TDSLog.e(TAG, e.getStackTraceString())
            TDSApiResult.Failure(e)
        }
    }

    override fun notifyFriendChanged(isAdded: Boolean, entityId: String) {
        // Only listeners that are ChannelListener instances are told; other entries in the shared
        // set are skipped silently.
        partnerService.allChannelsListenerSet.forEach {
            if (it is ChannelListener) {
                it.onFriendChanged(isAdded, entityId)
            }
        }
    }

    override fun notifyGroupReadUpdated(channelId: String, userId: String) {
        // Same filtering as notifyFriendChanged; each matching listener gets the channel and user
        // whose group unread state changed.
        partnerService.allChannelsListenerSet.forEach {
            if (it is ChannelListener) {
                it.onGroupChannelUnreadUpdated(channelId, userId)
            }
        }
    }
}

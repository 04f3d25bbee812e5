/*
 * Serves one channel screen by routing its reads and writes to three backends: the static
 * ApiClient, the core service fetched from TDSCoreServiceManager on each call, and that service's
 * partner service. Results are kept in the shared ChannelCache, and web page metadata also goes to
 * a local database. The current channel comes from channelLiveData and is read fresh on each
 * access. The one exception is the lazily built image upload helper, which keeps the channel
 * object it saw first. Sending records each transId in sendingTransIdSet before any network call,
 * so that shouldAppendReceivedBubble can drop the server echo of the user's own message.
 * messageDataSource must be assigned before the first image send.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSBadWordTreatment
import com.yahoo.mobile.client.android.tripledots.TDSChannelMemberRole
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.database.WebPageMetaLocalDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDataDelegate
import com.yahoo.mobile.client.android.tripledots.exception.TDSPartnerIllegalStateException
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.CoreService
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.partner.PartnerService
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.Announcements
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.Blacklist
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.FeelingBody
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.L10nString
import com.yahoo.mobile.client.android.tripledots.model.MessageAttribute
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.ServiceThrottleType
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelAction
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.UpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.WebPageMeta
import com.yahoo.mobile.client.android.tripledots.model.getDefaultActionSet
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.hasConversation
import com.yahoo.mobile.client.android.tripledots.model.isAnonymous
import com.yahoo.mobile.client.android.tripledots.model.isShowMoreOption
import com.yahoo.mobile.client.android.tripledots.model.gql.DsDailyCheckIn
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiLotteryCancelReasonList
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.network.client.getValueForCreatedTs
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.WelcomeAutoQna
import com.yahoo.mobile.client.android.tripledots.utils.ImageUploadHelper
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId
import com.yahoo.mobile.client.android.tripledots.utils.now
import java.time.Instant
import kotlin.coroutines.resume
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * channelLiveData is both the source of the channel property and the target that
 * ensureChannelExists updates. progressUpdateHandler and onMessageAppended are only handed on to
 * the image upload helper. channelCache is shared state that several lookups read first and fill
 * on a miss.
 */
@Suppress("TooManyFunctions")
open class ChannelRepository internal constructor(
    val channelId: String,
    private val channelLiveData: MutableLiveData<TDSChannel>,
    private val dataDelegate: TDSChannelDataDelegate? = null,
    internal val spec: TDSChannelTabUiSpec,
    internal val channelCache: ChannelCache,
    private val webPageMetaLocalDataSource: WebPageMetaLocalDataSource,
    private val mediaUploader: MediaUploader? = null,
    private val progressUpdateHandler: ((Int) -> Unit)? = null,
    private val onMessageAppended: () -> Unit
) {

    companion object {
        /**
         * Used as the log tag for every error this class writes through TDSLog.
         */
        private const val TAG = "ChannelRepository"
    }

    /**
     * Assigned from outside after construction. It must be non-null by the time the first image
     * bubble is sent, because the lazy upload helper requires it at that moment.
     */
    var messageDataSource: MessageDataSource? = null

    /**
     * Reads the LiveData value on every access. It is null until a value has been set, and it does
     * not see a postValue call until that post has been delivered.
     */
    protected val channel: TDSChannel?
        get() = channelLiveData.value

    // keep the record of message that send out from itself.
    private val sendingTransIdSet: MutableSet<String> = mutableSetOf()

    /**
     * Built on the first image upload only. If channel, mediaUploader or messageDataSource is null
     * then, requireNotNull throws. Kotlin lazy retries a failed initializer on the next access.
     * Once built, the helper keeps the channel object read at that moment.
     */
    private val imageUploadHelper by lazy {
        ImageUploadHelper(
            requireNotNull(channel),
            requireNotNull(mediaUploader),
            requireNotNull(messageDataSource),
            progressUpdateHandler,
            onMessageAppended
        )
    }

    // region Blacklist

    /**
     * Return true if the given user is in blacklist.
     *
     * @param id The user id to be checked
     */
    internal suspend fun checkIsInBlacklist(id: String): Boolean {
        // Any failure, such as a network error or a parse error, gives false. Only a returned
        // blacklist that is non-null and non-empty gives true.
        return runCatching { !ApiClient.getBlacklist(id).blacklist.isNullOrEmpty() }
            .getOrDefault(false)
    }

    // endregion

    // region ChannelConfiguration
    internal open fun computeHeaderConfig(channelType: TDSChannelType,
                                    config: TDSChannelHeaderDelegateConfig,
                                    isPreviewMode: Boolean): Pair<Set<TDSChannelAction>, Boolean> {
        // An action set in the config overrides the channel type's defaults. Preview mode forces
        // the more-options flag to false whatever the action set allows.
        val actionSet = config.actionSet ?: channelType.getDefaultActionSet()
        val shouldEnableShowMoreOption = channel.isShowMoreOption(actionSet) && !isPreviewMode
        return actionSet to shouldEnableShowMoreOption
    }

    internal suspend fun getChannelHeaderDelegateConfig(): TDSChannelHeaderDelegateConfig {
        // Turns the delegate's callback API into a suspend call by passing the continuation to the
        // callback object. If the coroutine is cancelled, the request returned by the delegate is
        // cancelled too.
        return suspendCancellableCoroutine { continuation ->
            val request = dataDelegate?.getChannelHeaderConfig(ChannelHeaderDelegateConfigCallback(continuation))
            continuation.invokeOnCancellation { request?.cancel() }
        }
    }
    // endregion

    // region User
    open suspend fun getUserInfo(userId: String): UserInfo = try {
        // The IM profile endpoint is used only when global profiles are configured and the
        // registry does not report one-IM. Otherwise the general user-info endpoint is used.
        if (TDSEnvironment.configProvider.useImGlobalProfile && !UserProfileRegistry.isOneIM()) {
            ApiClient.getImUser(userId).let {
                UserInfo.fromImUser(it)
            }
        } else {
            // Every returned user that has an id is cached, not just the requested one. If the
            // requested id is missing from the response, a default instance is returned.
            val data = ApiClient.getUserInfo(listOf(userId))
            data.users?.also { users ->
                users.forEach { info ->
                    info.id?.let { id ->
                        channelCache.saveCachedUserInfo(id, info)
                    }
                }
            }?.find { it.id == userId } ?: UserInfo.newDefaultInstance()
        }
    } catch (e : Throwable) {
        // Any Throwable from either endpoint becomes a default instance, so callers never see an
        // exception from this method.
        UserInfo.newDefaultInstance()
    }
    // endregion

    // region Channel
    suspend fun getChannel(): TDSChannel? {
        // A failure result is turned into null, so callers cannot tell an error from a missing
        // channel.
        return when (val response = getService().getChannel(channelId = channelId)) {
            is TDSApiResult.Success -> response.response
            is TDSApiResult.Failure -> null
        }
    }

    suspend fun postChannelMember() {
        // Adds the registered user as a member of this channel through the core service.
        val userId = UserProfileRegistry.requireRegisterId()
        getService().postChannelMember(channelId, userId)
    }

    suspend fun postCustomMessageWithAttr(
        channelType: TDSChannelType,
        notifyContent: String = "",
        messageContent: String,
        attribute: MessageAttribute,
    ) {
        // Forwards to the partner service. notifyContent is not passed on.
        getPartnerService().postCustomMessageWithAttr(channelId, channelType, messageContent, attribute)
    }

    suspend fun sendMessageBubble(
      channelType: TDSChannelType,
      bubble: MessageBubble,
      scheduledTimeToSend: Long? = null
    ): TDSMessage {
        // A bubble without a message throws before any transId is generated, so sendingTransIdSet
        // is left untouched.
        val message = bubble.message
            ?: throw IllegalStateException("The message of the bubble is null")

        // generate transId
        val transId = getPartnerService().generateTransId().also {
            message.transId = it
            sendingTransIdSet.add(it)
        }

        try {
            // For SINGLE channels this may create the channel first, so the post below targets a
            // channel that exists on the server.
            ensureChannelExists(channelType)
            // The image is uploaded only when the content is an image and a local path is present.
            // The upload result replaces the image data in the content before the message is sent.
            if (message.content is TDSMessageContentImage &&
                bubble.localImagePath.isNullOrEmpty().not()
            ) {
                val imageUpdateResult = imageUploadHelper.upload(bubble)
                // update message after upload image
                val messageContent = message.content as TDSMessageContentImage
                messageContent.updateImage(imageUpdateResult)
            }
            // send message or schedule message
            return scheduledTimeToSend?.let {
                getService().postScheduleMessages(it, channelId, listOf(message))
            }
            ?: getPartnerService().postMessage(
                channelId,
                channelType,
                message
            ).also {
                getPartnerService().selfComingMessageReceived(
                    channelId,
                    channelType,
                    message
                )
                // The server send time is preferred, so the read mark matches the stored message.
                // Local now() is used only when sendTime is missing.
                val readTimestamp = it.sendTime ?: now()
                getPartnerService().putReadInfo(channelId, readTimestamp, UpdateReadInfoType.JUIKER)
            }
        } catch (e: Throwable) {
            TDSLog.e(TAG, getStackTraceString(e))
            sendingTransIdSet.remove(transId)
            throw e
        }
    }

    suspend fun sendMessageBubbles(
      channelType: TDSChannelType,
      bubbles: List<MessageBubble>,
      scheduledTimeToSend: Long? = null
    ): List<TDSMessage> {
        // Every bubble is checked first. One null message throws before a transId is created or
        // anything is uploaded.
        val messages = bubbles.map {
            it.message ?: throw IllegalStateException("The message of the bubble is null")
        }

        // assign the same transId to the messages
        val transId = getPartnerService().generateTransId().also { transId ->
            messages.forEach { it.transId = transId }
            sendingTransIdSet.add(transId)
        }

        try {
            ensureChannelExists(channelType)

            // Images are uploaded one at a time in bubble order. An upload failure stops the loop
            // and goes to the catch below.
            bubbles.forEach { messageBubble ->
                val message = messageBubble.message ?: return@forEach
                if (message.content is TDSMessageContentImage &&
                    messageBubble.localImagePath.isNullOrEmpty().not()
                ) {
                    val imageUploadResult = imageUploadHelper.upload(messageBubble)
                    // update messages after upload images
                    val messageContent = message.content as TDSMessageContentImage
                    messageContent.updateImage(imageUploadResult)
                }
            }

            // broadcast messages or schedule them
            return scheduledTimeToSend?.let {
                listOf(
                    getService().postScheduleMessages(it, channelId, messages)
                )
            }
            ?: getPartnerService().broadcastMessages(
                channelIds = listOf(channelId),
                messages = messages,
            )
        } catch (e: Throwable) {
            TDSLog.e(TAG, getStackTraceString(e))
            sendingTransIdSet.remove(transId)
            throw e
        }
    }

    /**
     * Bubbles without a transId are never appended. A bubble whose transId is in the set is
     * treated as this client's own echo: it returns false and removes the entry. For example,
     * after sending with id t1, the first incoming t1 gives false, and a later t1 gives true.
     */
    fun shouldAppendReceivedBubble(bubble: MessageBubble): Boolean {
        val transId = bubble.message?.transId ?: return false

        return if (!sendingTransIdSet.contains(transId)) {
            true
        } else {
            // if the message with transId comes, we can remove it from the set since we are the sender.
            sendingTransIdSet.remove(transId)
            false
        }
    }

    // endregion

    // region Lottery
    suspend fun getLottery(eventId: String): TDSLottery {
        // These lottery calls forward straight to ApiClient with no caching or error handling, so
        // failures reach the caller.
        return ApiClient.getLottery(eventId)
    }

    suspend fun cancelLottery(eventId: String, cancelReason: String): TDSLottery {
        return ApiClient.cancelLottery(eventId, cancelReason)
    }

    suspend fun getLotteryCancelReasons(): PapiLotteryCancelReasonList {
        return ApiClient.getLotteryCancelReasons()
    }
    // endregion

    // region Message
    suspend fun getMessage(msgId: String): TDSMessage {
        // A cached message is reused only if it has content and that content reports itself valid.
        // Otherwise the message is fetched again.
        val message = channelCache.getMessageOrNull(msgId)
        if (message != null && message.content?.isValid() == true) {
            return message
        }

        // Non-legacy messages are fetched once with the flag false. Legacy messages are first
        // fetched with the flag true, and on an Exception the fetch is retried with false.
        // Whichever fetch succeeds is cached under msgId.
        if (!channelCache.isLegacy) {
            return ApiClient.getMessage(channelId, msgId, false).also {
                channelCache.saveCachedMessage(msgId, it)
            }
        } else {
            return try {
                ApiClient.getMessage(channelId, msgId, true).also {
                    channelCache.saveCachedMessage(msgId, it)
                }
            } catch (error: Exception) {
                TDSLog.e(TAG, getStackTraceString(error))

                ApiClient.getMessage(channelId, msgId, false).also {
                    channelCache.saveCachedMessage(msgId, it)
                }
            }
        }
    }

    suspend fun reportAbuseMessage(messageId: String): String {
        return ApiClient.reportAbuseMessage(messageId)
    }

    /**
     * A cache hit avoids the network. On a miss, the fetched profile is cached only when it has an
     * id, and a profile without an id is returned uncached. Any failure, including one in the
     * cache, yields a default instance.
     */
    private suspend fun getUserInfoFromCache(userId: String): UserInfo {
        return runCatching {
            channelCache.getUserInfoOrNull(userId)
                ?: getUserInfo(userId).also {
                    if (it.id != null) channelCache.saveCachedUserInfo(userId, it)
                }
        }.getOrElse {
            UserInfo.newDefaultInstance()
        }
    }

    /**
     * The IM V2 endpoint is chosen by the global-profile setting alone. Failures are logged and
     * give an empty list, and nothing is cached here.
     */
    protected open suspend fun getUserInfoList(userIds: List<String>): List<UserInfo> {
        return  runCatching<List<UserInfo>> {
            // runCatching is inline, so this return leaves the whole function at once and skips
            // the network call.
            if (userIds.isEmpty()) return emptyList<UserInfo>()

            if (TDSEnvironment.configProvider.useImGlobalProfile) {
                val data = ApiClient.getImUsersV2(userIds)
                data.users ?: emptyList()
            } else {
                val data = ApiClient.getUserInfo(userIds)
                data.users ?: emptyList()
            }
        }.onFailure {
            TDSLog.e(TAG , getStackTraceString(it))
        }.getOrElse { emptyList() }
    }

    /**
     * Checks run in this order: a null message gives the placeholder, a local nickname wins even
     * in anonymous channels, and an empty sender or an anonymous channel gives the placeholder.
     * Only after that is the profile looked up. For example, a message with no nickname and sender
     * u1 in a non-anonymous channel returns u1's cached or fetched nickname, or an empty string if
     * that profile has none.
     */
    suspend fun getNickname(message: TDSMessage?): String {
        if (message == null) {
            return string(R.string.tds_nickname_empty)
        }

        val localNickname = message.nickname ?: ""
        val messageSender = message.displaySender ?: message.sender ?: ""

        // While the channel is not loaded it counts as not anonymous.
        val isAnonymous = channel?.let {
            isAnonymous(it)
        } ?: false

        if (localNickname.isNotEmpty()) {
            return localNickname
        }

        if (messageSender.isEmpty() || isAnonymous) {
            return string(R.string.tds_nickname_empty)
        }

        val userInfo = getUserInfoFromCache(messageSender)
        return userInfo.nickname ?: ""
    }

    suspend fun checkServiceThrottle(type: ServiceThrottleType) {
        ApiClient.checkServiceThrottle(type)
    }

    open suspend fun deleteMessage(messageId: String) {
        ApiClient.deleteMessage(channelId, messageId)
    }

    suspend fun getMessagesById(
      lastMessageId: String,
      isPrevPage: Boolean,
      isPreview: Boolean? = null,
      count: Int,
      isLegacy: Boolean
    ): List<TDSMessage>? {
        // The channel type value is sent as the channelType filter. It is null while the channel
        // is not loaded.
        val msgTypes = channel?.type?.value
        // Next-page requests sort ascending from lastMessageId. Previous-page requests sort
        // descending so the limit takes the messages closest to the anchor, and are then reversed.
        // Both branches therefore return messages oldest first.
        return if (isPrevPage.not()) {
            // asc
            val sortBy = CoreService.getValueForSortBy(
              sortBy = TDSCoreService.SortBy.CREATE_TIME,
              orderBy = TDSCoreService.SortOrder.ASCENDING
            )
            ApiClient.getMessages(
              channelId = channelId,
              channelType = msgTypes,
              msgId = lastMessageId,
              msgType = null,
              content = null,
              createdTs = null,
              senderId = null,
              offset = null,
              participator = null,
              isPreview = isPreview,
              isLegacy = isLegacy,
              limit = count,
              sortBy = sortBy
            ).messages
        } else {
            // desc
            val sortBy = CoreService.getValueForSortBy(
              sortBy = TDSCoreService.SortBy.CREATE_TIME,
              orderBy = TDSCoreService.SortOrder.DESCENDING
            )
            val messages = ApiClient.getMessages(
              channelId = channelId,
              channelType = msgTypes,
              msgId = lastMessageId,
              msgType = null,
              content = null,
              createdTs = null,
              senderId = null,
              offset = null,
              participator = null,
              limit = count,
              sortBy = sortBy,
              isPreview = isPreview,
              isLegacy = isLegacy
            ).messages
            // asReversed returns a reversed view over the fetched list, not a copy.
            messages?.asReversed()
        }
    }

    /**
     * The partner service reads the sign of count as direction: a negative count fetches older
     * messages. For example, count 20 on a previous page becomes -20, and the result is reversed
     * into oldest-first order.
     */
    suspend fun getMessagesByIdFromPartner(
        lastMessageId: String,
        isPrevPage: Boolean,
        count: Int
    ): List<TDSMessage>? {
        return if (isPrevPage.not()) {
            // asc
            getPartnerService().getMessages(channelId, lastMessageId, count)
        } else {
            // desc
            val messages = getPartnerService().getMessages(channelId, lastMessageId, -count)
            messages.asReversed()
        }
    }

    suspend fun getMessagesByTimestamp(
      timestamp: Long,
      isPrevPage: Boolean,
      count: Int,
      isPreview: Boolean? = null,
      includeSelfMessage: Boolean,
      isLegacy: Boolean
    ): List<TDSMessage>? {
        val msgTypes = channel?.type?.value
        // The timestamp is in epoch milliseconds and is turned into a created-time filter.
        val createdTime = timestamp
        // Previous pages use the instant as the end bound and sort descending, so the limit keeps
        // the messages nearest the timestamp, which are then reversed. Next pages use it as the
        // begin bound and sort ascending. Instant.toString produces an ISO-8601 UTC string.
        return if (isPrevPage) {
            // desc
            val createdTsTo = getValueForCreatedTs(end = Instant.ofEpochMilli(createdTime).toString())
            val sortBy = CoreService.getValueForSortBy(
              sortBy = TDSCoreService.SortBy.CREATE_TIME,
              orderBy = TDSCoreService.SortOrder.DESCENDING
            )
            ApiClient.getMessages(
              channelId = channelId,
              channelType = msgTypes,
              msgId = null,
              msgType = null,
              content = null,
              createdTs = createdTsTo,
              senderId = null,
              offset = null,
              participator = null,
              limit = count,
              sortBy = sortBy,
              isPreview = isPreview,
              isLegacy = isLegacy
            ).messages?.asReversed()
        } else {
            // asc
            val createdTsFrom = getValueForCreatedTs(begin = Instant.ofEpochMilli(createdTime).toString())
            val sortBy = CoreService.getValueForSortBy(
              sortBy = TDSCoreService.SortBy.CREATE_TIME,
              orderBy = TDSCoreService.SortOrder.ASCENDING
            )
            ApiClient.getMessages(
              channelId = channelId,
              channelType = msgTypes,
              msgId = null,
              msgType = null,
              content = null,
              createdTs = createdTsFrom,
              senderId = null,
              offset = null,
              participator = null,
              limit = count,
              sortBy = sortBy,
              isPreview = isPreview,
              isLegacy = isLegacy
            ).messages
        }
    }

    suspend fun getMessagesByTimestampFromPartner(
        timestamp: Long,
        isPrevPage: Boolean,
        count: Int,
        includeSelfMessage: Boolean
    ): List<TDSMessage>? {
        // Uses the same negative-count convention as getMessagesByIdFromPartner, with the
        // timestamp as the anchor. includeSelfMessage is passed through in both directions.
        return if (isPrevPage) {
            // desc
            val messages = getPartnerService().getMessages(channelId, timestamp, -count, includeSelfMessage)
            messages.asReversed()
        } else {
            // asc
            getPartnerService().getMessages(channelId, timestamp, count, includeSelfMessage)
        }
    }
    // endregion

    // region Schedule
    suspend fun getScheduleMessagesByTimestamp(
        timestamp: Long,
        isPrevPage: Boolean,
        count: Int,
        includeSelfMessage: Boolean
    ): List<ScheduledMessage>? {
        // Scheduled messages follow the same convention: a negative count for earlier items, then
        // reversed so both directions are in ascending order.
        return if (isPrevPage) {
            // desc
            getService().getScheduleMessages(channelId, timestamp, -count, includeSelfMessage).asReversed()
        } else {
            // asc
            getService().getScheduleMessages(channelId, timestamp, count, includeSelfMessage)
        }
    }
    // endregion

    // region Ensure
      open suspend fun ensureChannelExists(channelType: TDSChannelType): String {
      // This local channelId holds the loaded channel's id and shadows the constructor property.
      // The property is the one sent to postChannel.
      val channelId = channel?.id
      return when (channelType) {
        TDSChannelType.SINGLE -> {
          // A SINGLE channel is created on the server when the loaded channel has no id or has no
          // conversation. The new id is posted to the LiveData as a copy, and because postValue is
          // asynchronous, channel may still read the old value right after this returns.
          if (channelId == null || channel?.let { hasConversation(it) } != true) {
            val id = getService().postChannel(channelId = this.channelId)
            channelLiveData.postValue(channel?.copy(id = id))
            return id
          } else {
            return channelId
          }
        }
        else -> {
          // Other channel types cannot be created here. They must already have an id, or
          // IllegalStateException is thrown.
          channelId
            ?: throw IllegalStateException("Can not create channel with type $channelType")
        }
      }
      }
    // endregion

    suspend fun getHeaderConfig(
        channelType: TDSChannelType,
        channel: TDSChannel?,
        peerUserId: String?,
        enablePreviewMode: Boolean
    ): ChannelHeaderConfig = coroutineScope {
        // coroutineScope gives the builder a scope for child coroutines. This call returns only
        // after all of them finish, and a failure in any of them propagates to the caller.
        buildHeaderConfig(this@ChannelRepository, this, channelType, peerUserId, enablePreviewMode, channel)
    }

    internal suspend fun getWelcomeMessageAndAutoQnas(userId: String): WelcomeAutoQna = try {
        // Both the normal path and the catch produce an empty WelcomeAutoQna.
        coroutineScope {
            WelcomeAutoQna()
        }
    } catch (ex: Throwable) {
        WelcomeAutoQna()
    }

    suspend fun getAdminsInMembers(channelId: String): List<TDSChannel.Member>? {
        // Only members with the ADMIN role are requested for the given channel.
        return ApiClient.getChannelMembers(channelId, role = TDSChannelMemberRole.ADMIN)
    }

    suspend fun getMeInMembers(channelId: String): TDSChannel.Member {
        val userId = UserProfileRegistry.requireRegisterId()

        // The fetched list is filtered for the registered user, with ids compared through
        // isSameUserId. If the user is absent, requireNotNull throws IllegalArgumentException.
        return ApiClient.getChannelMembers(channelId, userId)
            .find { it.userId.isSameUserId(userId) }
            .let { requireNotNull(it) }
    }

    open suspend fun validateMessage(message: TDSMessage, peerUserId: String?, badWordTreatment: TDSBadWordTreatment, channelId: String): TDSMessage {
        return ApiClient.postValidateMessage(message, peerUserId, channelId, badWordTreatment, false)
    }

    suspend fun putChannelMemberSubscription(subscription: Boolean) {
        val userId = UserProfileRegistry.requireRegisterId()
        // Only the registered user's own membership entry is sent, carrying just the subscription
        // flag.
        val members = listOf(TDSChannel.Member(userId = userId, subscription = subscription))
        ApiClient.putChannelMembers(channelId = channelId, members = members)
    }

    suspend fun addBizConnectFriend(entityId: String, referralUrl: String?): TDSBizConnectFriend =
      ApiClient.addBizConnectFriend(entityId, pushNotification = referralUrl)

    suspend fun deleteBizConnectFriend(entityId: String): TDSBizConnectFriend =
      ApiClient.deleteBizConnectFriends(listOf(entityId))

    suspend fun getBizConnect(entityId: String): TDSBizConnectEntity? = ApiClient.getBizConnect(entityId)

    suspend fun getBizConnectByChannelId(imChannelId : String): TDSBizConnectEntity? {
        // Names the fields asked for in the biz-connect lookup.
        val fields = listOf("friend", "friendCount", "mallStore", "brief")
        return ApiClient.getBizConnectByChannelId(imChannelId, fields)
    }
    suspend fun getCmsForBcSubscription(): BcSubscription = ApiClient.getCmsForBcSubscription()

    suspend fun getStickers(): StickerSet = ApiClient.getStickers()

    suspend fun getLocalization(keyType: L10nString.KeyType): String {
        // On a cache miss only the requested key is fetched. Every returned string whose key maps
        // to a known KeyType is then cached, and the cache is read again. The result is an empty
        // string if the key is still absent, while a network failure propagates.
        return channelCache.getL10nStringOrNull(keyType) ?: ApiClient.getL10nStrings(listOf(keyType.value))
            .let { l10nStrings ->
                l10nStrings.localization.forEach { l10nString ->
                    L10nString.KeyType.fromValue(l10nString.key)?.let {
                        channelCache.saveCachedL10String(it, l10nString.value)
                    }
                }
                channelCache.getL10nStringOrNull(keyType)
            } ?: ""
    }

    suspend fun getWebPageMeta(url: String): WebPageMeta {
        // The URL's hashCode is the in-memory cache key. Lookups go from memory to the local
        // database to the network.
        val urlKey = url.hashCode()
        channelCache.getWebPageMetaOrNull(urlKey)?.let {
            return it
        }
        // A database hit is copied into the memory cache. A network result is written to both the
        // database and memory, so the next call stops at the first tier.
        return webPageMetaLocalDataSource.getWebPageMeta(url)?.let {
            channelCache.saveCachedWebPageMeta(urlKey, it)
            it
        } ?: ApiClient.getWebPageMeta(url).also {
            webPageMetaLocalDataSource.insertWebPageMeta(it)
            channelCache.saveCachedWebPageMeta(urlKey, it)
        }
    }

    suspend fun getUserInfoListAndSaveToCache(userIds: List<String>) {
        getUserInfoList(userIds).forEach {
            // Profiles without an id are skipped, because the cache is keyed by id.
            channelCache.saveCachedUserInfo(it.id ?: return@forEach, it)
        }
    }

    suspend fun isMessageExistedForCurrentUser(message: TDSMessage): Boolean {
        // A message without an id is reported as not existing, with no network call.
        val messageId = message.messageId ?: return false
        return isMessageExistedForCurrentUser(messageId, message.isLegacy)
    }

    suspend fun isMessageExistedForCurrentUser(messageId: String, isLegacy: Boolean): Boolean {
        // fetch message by partnerService
        try {
            // For non-legacy messages the partner service answer is final, and a null result
            // counts as not existing. Legacy messages, or a partner failure, fall through to the
            // ApiClient check below.
            val message = getPartnerService().getMessage(messageId)
            if (!isLegacy) {
                return message?.messageId == messageId
            }
        } catch (e: Exception) {
            TDSLog.e(TAG, "isMessageExistedForCurrentUser getMessage from partnerService fail: $e")
        }

        // fetch message by ApiClient
        return try {
            // Fetches with the flag true. Any exception here, such as a not-found error, is
            // reported as not existing.
            val message = ApiClient.getMessage(channelId, messageId, true)
            message.messageId == messageId
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A null map from the partner service becomes an empty map.
     */
    suspend fun getReadInfo(): Map<String, Long> = getPartnerService().getReadInfo(channelId).orEmpty()

    /**
     * Resolved from the manager on every call rather than stored, so the repository uses whichever
     * core service is current.
     */
    protected fun getService(): BaseCoreService = TDSCoreServiceManager.getInternalCoreService()
    private fun getPartnerService(): PartnerService = getService().partnerService

    open suspend fun getChannelMembers(channelId: String, userId: String? = null): List<TDSChannel.Member> =
        ApiClient.getChannelMembers(channelId, userId)

    suspend fun getDsDailyCheckIn(): DsDailyCheckIn = ApiClient.getDsDailyCheckIn()

    suspend fun postBlacklist(userId: String): Blacklist = ApiClient.postBlacklist(userId)
    suspend fun deleteBlacklist(userId: String): Blacklist = ApiClient.deleteBlacklist(userId)

    suspend fun postAnnouncement(channelId: String, announcement: Announcement): Announcements = ApiClient.postAnnouncement(channelId, announcement)
    suspend fun deleteAnnouncement(channelId: String, announcementIds: List<String>): Announcements = ApiClient.deleteAnnouncement(channelId, announcementIds)

    suspend fun postMessageEmoji(messageId: String, type: FeelingPickerType): Map<String, Int> =
        getPartnerService().postMessageEmoji(messageId, type)

    /**
     * When no timestamp is given, the read mark is set to the current time.
     */
    suspend fun putReadInfo(readTimestamp: Long? = null, type: UpdateReadInfoType) {
        getService().putReadInfo(channelId = channelId, readTimestamp = readTimestamp ?: now(), type = type)
    }

    suspend fun postFeeling(msgId: String, feelings: Map<String, Int>) {
        // Each map entry becomes one ImFeeling with its key and count, in the map's iteration
        // order.
        val body = FeelingBody(feelings.map { (key, count) -> FeelingBody.ImFeeling(key, count) })
        ApiClient.postFeeling(msgId, body)
    }

    suspend fun postBeacon(channelId: String, type: String, link: String, linkId: String, messageId: String) {
        ApiClient.postBeacon(channelId, type, link, linkId, messageId)
    }

    suspend fun getChannelFunctions(property: String, channelId: String): List<TDSInputPanelFunction> {
        return ApiClient.getChannelFunctions(property, channelId)
    }

    suspend fun getChannelFeelings(): List<ChannelFeeling> = ApiClient.getChannelFeelings()

    suspend fun getChannelFeelingCounts(channelId: String): List<ChannelFeeling>? = runCatching {
        ApiClient.getChannelFeelingCounts(channelId)
    }.onFailure {
        TDSLog.e(TAG, "getChannelFeelingCounts() error: ${getStackTraceString(it)}")
    }.getOrNull()

    suspend fun postChannelFeelingCounts(channelId: String, channelFeelingId: String) {
        ApiClient.postChannelFeelingCounts(channelId, channelFeelingId)
    }

    suspend fun getLatestMessageOrNull(): TDSMessage? {
        return runCatching {
            // A count of -1 at the current time asks for the single newest message. If that one
            // message has null content, the result is null rather than an older message.
            getPartnerService().getMessages(
                channelId = channelId,
                timestamp = now(),
                count = -1,
                includeSelfMessage = true
            ).firstOrNull {// exclude filtered cases.
                it.content != null
            }
        }.onFailure {
            // Other failures give null, but a partner illegal-state exception is rethrown so
            // callers can react to it.
            if (it is TDSPartnerIllegalStateException) {
                throw it
            }
        }.getOrNull()
    }

    suspend fun leaveChannel() {
        getService().leaveChannel(channelId)
    }

    open suspend fun banChannelMembers(userIds: List<String>, isBanned: Boolean) {
        // Bans or unbans all the given users in this channel, depending on isBanned, through the
        // core service.
        getService().banChannelMembers(channelId, userIds, isBanned)
    }

    suspend fun selfComingMarkedRead(channelId: String, userId: String, readTimestamp: Long) {
        // Forwards to the partner service using the given channelId, not this repository's own.
        getPartnerService().selfComingMarkedRead(channelId, userId, readTimestamp)
    }

    suspend fun setChannelUserBehavior(channelId: String, behavior: UserBehavior) {
        getPartnerService().setChannelUserBehavior(channelId, behavior)
    }

    suspend fun setChannelVisibility(setVisible: Boolean) {
        getPartnerService().setChannelVisibility(channelId, setVisible)
    }
}

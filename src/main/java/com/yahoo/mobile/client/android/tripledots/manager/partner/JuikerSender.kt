/*
 * Turns each callback-based request of the LTSDK IM helpers into a suspend function that returns
 * the SDK's response type. Every method follows the same path. It resolves the channel, message or
 * user helper for the caller's id and builds a target-method name from that helper's class. It
 * then wraps the coroutine continuation and an error mapper in a
 * JuikerPreventLeakOnIMResponseListener and issues the SDK call, with a callback that forwards
 * each result or error to that wrapper. Last, it logs a telemetry event. Two pieces of state are
 * shared across calls: sentTransIdSet, which sendTextMessage uses to refuse a transaction id it
 * has already sent, and a lazily created telemetry tracker.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.LTSDK
import com.syvatix.sdk.im.LTCustomMessage
import com.syvatix.sdk.im.LTIMManager
import com.syvatix.sdk.im.channels.LTChannelHelper
import com.syvatix.sdk.im.channels.LTChannelPreferenceResponse
import com.syvatix.sdk.im.channels.LTChannelType
import com.syvatix.sdk.im.channels.LTCreateChannelResponse
import com.syvatix.sdk.im.channels.LTInviteMemberResponse
import com.syvatix.sdk.im.channels.LTJoinChannelResponse
import com.syvatix.sdk.im.channels.LTJoinMethod
import com.syvatix.sdk.im.channels.LTKickMemberResponse
import com.syvatix.sdk.im.message.LTBroadcastMessageResponse
import com.syvatix.sdk.im.message.LTDeleteMessagesResponse
import com.syvatix.sdk.im.message.LTMarkReadResponse
import com.syvatix.sdk.im.message.LTMemberModel
import com.syvatix.sdk.im.message.LTMessage
import com.syvatix.sdk.im.message.LTMessageHelper
import com.syvatix.sdk.im.message.LTRecallMessagesResponse
import com.syvatix.sdk.im.message.LTScheduledMessageResponse
import com.syvatix.sdk.im.message.LTSendMessageResponse
import com.syvatix.sdk.im.message.LTTextMessage
import com.syvatix.sdk.im.queries.LTQueryChannelReadInfoResponse
import com.syvatix.sdk.im.queries.LTQueryMessageReadCountResponse
import com.syvatix.sdk.im.queries.LTQueryMessageResponse
import com.syvatix.sdk.im.queries.LTQueryUnreadChannelsResponse
import com.syvatix.sdk.im.queries.LTQueryUserProfileResponse
import com.syvatix.sdk.im.special.LTMessageFeelingType
import com.syvatix.sdk.im.special.LTQueryChannelsByLastMsgTimeResponse
import com.syvatix.sdk.im.special.LTQueryMessageFeelingResponse
import com.syvatix.sdk.im.special.LTReadCountMode
import com.syvatix.sdk.im.special.LTSendUserBehaviorResponse
import com.syvatix.sdk.im.special.LTUnReadChannelType
import com.syvatix.sdk.im.special.LTUserBehavior
import com.syvatix.sdk.im.special.LTUserSetting
import com.syvatix.sdk.im.special.extensions.createChannel
import com.syvatix.sdk.im.special.extensions.postMessageFeeling
import com.syvatix.sdk.im.special.extensions.queryChannelByLastMsgTime
import com.syvatix.sdk.im.special.extensions.queryMessage
import com.syvatix.sdk.im.special.extensions.queryMessageReadCount
import com.syvatix.sdk.im.special.extensions.queryScheduleMessage
import com.syvatix.sdk.im.special.extensions.setChannelUserAttr
import com.syvatix.sdk.im.special.extensions.setChannelUserBehavior
import com.syvatix.sdk.im.special.extensions.setChannelUserSetting
import com.syvatix.sdk.im.users.LTUserHelper
import com.syvatix.sdk.listener.LTCallbackObserverListener
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.syvatix.sdk.utils.Utils
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.manager.RemoteConfigManager
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.toPayloadJson
import com.yahoo.mobile.client.android.tripledots.tracking.PartnerTrackEventName
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.ThrottleUtils
import java.util.Collections
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

/**
 * Stateful wrapper: one instance holds the sent-transaction-id record and the telemetry tracker,
 * so duplicate detection in sendTextMessage only spans calls made on the same instance.
 */
internal class JuikerSender {

    companion object {
        private const val TAG = "JuikerSender"
        /**
         * Trim threshold for sentTransIdSet. Trimming starts only when the set holds more than
         * this many ids, and after it runs the newest 101 remain.
         */
        private const val TRANS_ID_SET_MAX_LENGTH = 100
    }

    /**
     * Transaction ids that sendTextMessage has passed to the SDK and that have not failed.
     * mutableSetOf keeps insertion order, so iteration runs from oldest to newest, and the
     * trimming below depends on that order. Each access goes through the synchronized wrapper.
     */
    private val sentTransIdSet = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Created on the first telemetry event that passes every check in logTelemetryEvent, so it is
     * never built while tracking is off or the service is disconnected.
     */
    private val telemetryTracker: TelemetryTracker by lazy { TelemetryTracker() }

    /**
     * Called right after every add, so the set exceeds the limit by at most one when this runs.
     * Example: at 101 ids nothing happens because 101 is not greater than 100. At 102 ids,
     * reversed index 101 (the oldest id) is removed, which leaves 101.
     */
    private fun clearTransIdSetIfNeeded() {
        if (sentTransIdSet.size > TRANS_ID_SET_MAX_LENGTH) {
            // reversed() makes a new list ordered newest first, so removing ids from the set does
            // not disturb the loop that walks this copy.
            sentTransIdSet.reversed()
                .forEachIndexed { index, item ->
                    if (index > TRANS_ID_SET_MAX_LENGTH) {
                        sentTransIdSet.remove(item)
                    }
                }
            // Prints the whole trimmed set, so each trim produces a log line of about a hundred
            // ids.
            TDSLog.w(
                TAG,
                "remove the old record in the sentTransIdSet, and result is $sentTransIdSet"
            )
        }
    }

    /**
     * The caller's id goes through JuikerUtils.convertIdForJuikerRequest first. A null result
     * becomes an empty string, and the IM manager is looked up by that string, so each user id
     * gets the helpers of its own manager.
     */
    private fun getChannelHelper(userId: String): LTChannelHelper {
        return LTSDK.getIMManager<LTIMManager>(
            JuikerUtils.convertIdForJuikerRequest(userId).orEmpty()
        ).channelHelper
    }

    /**
     * Same id conversion and manager lookup as getChannelHelper, but returns the message helper
     * used for send, query, mark-read and delete calls.
     */
    private fun getMessageHelper(userId: String): LTMessageHelper {
        return LTSDK.getIMManager<LTIMManager>(
            JuikerUtils.convertIdForJuikerRequest(userId).orEmpty()
        ).messageHelper
    }

    /**
     * Same id conversion and manager lookup, returning the user helper. Only queryUserProfile uses
     * it.
     */
    private fun getUserHelper(userId: String): LTUserHelper {
        return LTSDK.getIMManager<LTIMManager>(
            JuikerUtils.convertIdForJuikerRequest(userId).orEmpty()
        ).userHelper
    }

    /**
     * Records one trace event per outgoing partner request. Every public method calls it with its
     * PartnerTrackEventName right after the SDK call has been issued, before any result arrives,
     * so the event counts requests and not successes.
     */
    private fun logTelemetryEvent(
        method: String
    ) {
        // Tracking must be switched on both by the host app's behavior delegate and by remote
        // config. If either is false, nothing is logged.
        val isPartnerTrackingEnabledInRuntime =
            TDSEnvironment.config.behaviorDelegate.enablePartnerTrackingForCallBack() &&
                    RemoteConfigManager.isEnablePartnerTracking()
        // The core service must also report a connection. While it is disconnected, requests still
        // go out but leave no telemetry.
        if (isPartnerTrackingEnabledInRuntime && TDSCoreServiceManager.getService().isConnected()) {
            // The event name goes into mtd, with a fixed trace severity and jk_request type, so
            // every event this class logs differs only in its method name.
            val telemetryParams = PWTelemetryParams()
            telemetryParams.mtd = method
            telemetryParams.severity = "trace"
            telemetryParams.type = "jk_request"
            telemetryTracker.logEvent(args = telemetryParams.telemetryParams)
            // Verbose log of the same parameter map that was sent to the tracker.
            TDSLog.v("trace_jk", "trace partner traffic (request) with params:${telemetryParams.telemetryParams}")
        }
    }

    /**
     * Sends the same messages to several channels in one request. The suspended caller gets the
     * SDK's broadcast response. On failure, the continuation goes to the wrapper together with
     * BroadcastMessagesErrorMapper.
     */
    suspend fun broadcastMessages(
        userId: String,
        channelIds: List<String>,
        messages: List<TDSMessage>
    ): LTBroadcastMessageResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.BroadcastMessage.eventName
            // Message helper resolved for the sending user's id.
            val helper = getMessageHelper(userId)
            val messageList = mutableListOf<LTMessage>()
            // Each TDSMessage becomes a text message with its own new transaction id and its JSON
            // payload as content. No channel is set on the message because the channels are passed
            // to the broadcast call. An empty messages list still results in a request with an
            // empty list.
            messages.forEach {
                val message = LTTextMessage.builder()
                    .transID(Utils.createTransId())
                    .msgContent(it.toPayloadJson())
                    .build()
                messageList.add(message)
            }
            // Built from the helper's runtime class and the SDK method name. It is used in logs
            // and handed to both the wrapper and the error mapper, so an error points at the SDK
            // call that failed.
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "broadcastMessage"
            )
            val listener = object : LTCallbackResultListener<LTBroadcastMessageResponse> {
                override fun onResult(response: LTBroadcastMessageResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Receives the continuation and a mapper bound to targetMethod. The SDK callback below
            // only forwards to it, so this wrapper is what ends the suspension.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, BroadcastMessagesErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.broadcastMessage()")
            // The request gets a transaction id of its own, separate from the per-message ids made
            // above.
            helper.broadcastMessage(
                Utils.createTransId(),
                messageList,
                channelIds,
                object : LTCallbackResultListener<LTBroadcastMessageResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTBroadcastMessageResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            // Runs as soon as the request has been handed to the SDK, whatever the SDK later
            // returns.
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Creates a CUSTOM_TEAM channel with a subject and the listed members and returns the creation
     * response.
     */
    suspend fun createGroupChannel(
        userId: String,
        chId: String?,
        subject: String,
        userIds: List<String>
    ): LTCreateChannelResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.CreateChannel.eventName
            // The channel helper comes from the creating user's id, while userIds lists the
            // members to add.
            val helper = getChannelHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "createChannel"
            )
            val listener = object : LTCallbackResultListener<LTCreateChannelResponse> {
                override fun onResult(response: LTCreateChannelResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are turned into exceptions by CreateGroupChannelErrorMapper, keyed by the
            // createChannel target name.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, CreateGroupChannelErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().channelHelper.createChannel()")
            // When chId is null, a freshly generated transaction id is used as the channel id, so
            // the caller can either fix the id or let one be made.
            helper.createChannel(
                Utils.createTransId(),
                chId ?: Utils.createTransId(),
                LTChannelType.CUSTOM_TEAM,
                subject,
                userIds.map { LTMemberModel.builder().userID(it).build() }.toMutableSet(),
                object : LTCallbackResultListener<LTCreateChannelResponse?> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTCreateChannelResponse?) {
                        // The SDK's callback type allows null. A null response makes
                        // requireNotNull throw IllegalArgumentException inside this callback
                        // instead of being forwarded.
                        safeListener.onResult(requireNotNull(response))
                    }
                }
            )
            // Telemetry for the channel-creation request is logged once the SDK call has been
            // issued.
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Creates a one-to-one channel between the calling user and targetUserId and returns the
     * creation response.
     */
    suspend fun createSingleChannel(
        userId: String,
        targetUserId: String
    ): LTCreateChannelResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.CreateSingleChannel.eventName
            val helper = getChannelHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "createSingleChannel"
            )
            val listener = object : LTCallbackResultListener<LTCreateChannelResponse> {
                override fun onResult(response: LTCreateChannelResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors go through CreateSingleChannelErrorMapper. This callback type is non-null, so
            // no null check is done here, unlike createGroupChannel.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, CreateSingleChannelErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().channelHelper.createSingleChannel()")
            // Only the other party is passed, as a member model carrying just its user id. The
            // caller side comes from the helper that was resolved for userId.
            helper.createSingleChannel(
                Utils.createTransId(),
                LTMemberModel.builder().userID(targetUserId).build(),
                object : LTCallbackResultListener<LTCreateChannelResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTCreateChannelResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            // One telemetry event for the single-channel request.
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Deletes the messages with the given ids on behalf of userId and returns the delete response.
     * The id list is passed through unchanged, so duplicates and an empty list are left for the
     * SDK to handle.
     */
    suspend fun deleteMessages(
        userId: String,
        messageIds: List<String>
    ): LTDeleteMessagesResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.DeleteMessages.eventName
            val helper = getMessageHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "deleteMessages"
            )
            val listener = object : LTCallbackResultListener<LTDeleteMessagesResponse> {
                override fun onResult(response: LTDeleteMessagesResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // DeleteMessagesErrorMapper builds the exception that the caller receives on failure.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, DeleteMessagesErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.deleteMessages()")
            // A single transaction id covers the whole batch of message ids.
            helper.deleteMessages(
                Utils.createTransId(),
                messageIds,
                object : LTCallbackResultListener<LTDeleteMessagesResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTDeleteMessagesResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Adds the listed users to an existing channel chId and returns the invite response.
     */
    suspend fun inviteMembers(
        userId: String,
        chId: String,
        userIds: List<String>
    ): LTInviteMemberResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.InviteMembers.eventName
            val helper = getChannelHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "inviteMembers"
            )
            val listener = object : LTCallbackResultListener<LTInviteMemberResponse> {
                override fun onResult(response: LTInviteMemberResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by InviteMembersErrorMapper.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, InviteMembersErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().channelHelper.inviteMembers()")
            // Members are built the same way as in createGroupChannel, and the join method is
            // fixed to NORMAL.
            helper.inviteMembers(
                Utils.createTransId(),
                chId,
                userIds.map { LTMemberModel.builder().userID(it).build() }.toMutableSet(),
                LTJoinMethod.NORMAL,
                object : LTCallbackResultListener<LTInviteMemberResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTInviteMemberResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Makes userId join channel chId with the NORMAL join method and returns the join response.
     */
    suspend fun joinChannel(
        userId: String,
        chId: String
    ): LTJoinChannelResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.JoinChannel.eventName
            val helper = getChannelHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "joinChannel"
            )
            val listener = object : LTCallbackResultListener<LTJoinChannelResponse> {
                override fun onResult(response: LTJoinChannelResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by JoinChannelErrorMapper.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, JoinChannelErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().channelHelper.joinChannel()")
            // The fourth argument is always passed as an empty string, so callers cannot supply
            // it.
            helper.joinChannel(
                Utils.createTransId(),
                chId,
                LTJoinMethod.NORMAL,
                "",
                object : LTCallbackResultListener<LTJoinChannelResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTJoinChannelResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Removes the users in list from channel chId, acting as userId, and returns the kick
     * response.
     */
    suspend fun kickMembers(
        userId: String,
        chId: String,
        list: List<String>
    ): LTKickMemberResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.KickMembers.eventName
            val helper = getChannelHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "kickMembers"
            )
            val listener = object : LTCallbackResultListener<LTKickMemberResponse> {
                override fun onResult(response: LTKickMemberResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by KickMembersErrorMapper.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, KickMembersErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().channelHelper.kickMembers()")
            // The ids to remove are wrapped in member models and collected into a set, the same
            // way invited members are.
            helper.kickMembers(
                Utils.createTransId(),
                chId,
                list.map { LTMemberModel.builder().userID(it).build() }.toMutableSet(),
                object : LTCallbackResultListener<LTKickMemberResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTKickMemberResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Marks channelId as read up to readTimestamp for userId. The inputs are logged at debug level
     * before anything else so that a mark-read can be traced even if the request fails.
     */
    suspend fun markRead(
        userId: String,
        channelId: String,
        readTimestamp: Long
    ): LTMarkReadResponse =
        suspendCancellableCoroutine { cont ->
            TDSLog.d(
                TAG,
                "call markRead userId:$userId, channelId:$channelId, readTimestamp:$readTimestamp"
            )
            val partnerTrackEventName = PartnerTrackEventName.MarkRead.eventName
            val helper = getMessageHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "markRead"
            )
            val listener = object : LTCallbackResultListener<LTMarkReadResponse> {
                override fun onResult(response: LTMarkReadResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by MarkReadErrorMapper.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, MarkReadErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.markRead()")
            // The timestamp is passed through unchanged. Any range or unit check on it is left to
            // the SDK.
            helper.markRead(
                Utils.createTransId(),
                channelId,
                readTimestamp,
                object : LTCallbackResultListener<LTMarkReadResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTMarkReadResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Looks up a single channel through the last-message-time query, keyed by channelId, and
     * returns that query's response type.
     */
    suspend fun queryChannelInfo(
        userId: String,
        channelId: String
    ): LTQueryChannelsByLastMsgTimeResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.QueryChannel.eventName
            val helper = getChannelHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "queryChannelByLastMsgTime"
            )
            val listener = object : LTCallbackResultListener<LTQueryChannelsByLastMsgTimeResponse> {
                override fun onResult(response: LTQueryChannelsByLastMsgTimeResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by QueryChannelInfoErrorMapper, while the target name is the SDK's
            // queryChannelByLastMsgTime.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, QueryChannelInfoErrorMapper(targetMethod))
            TDSLog.d(
                "jk_request",
                "LTSDK.getIMManager().channelHelper.queryChannelByLastMsgTime()"
            )
            // This overload takes the channel id and a boolean fixed to true. Its listener is an
            // observer with onNext, onError and onComplete instead of a single result callback.
            helper.queryChannelByLastMsgTime(
                Utils.createTransId(),
                channelId,
                true,
                object : LTCallbackObserverListener<LTQueryChannelsByLastMsgTimeResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onNext(response: LTQueryChannelsByLastMsgTimeResponse) {
                        // Each onNext response is forwarded as a result. onComplete does nothing,
                        // so completing without any onNext never reaches the wrapper.
                        safeListener.onResult(response)
                    }

                    override fun onComplete() {}
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Returns the read information for one channel as seen by userId.
     */
    suspend fun queryChannelReadInfo(
        userId: String,
        channelId: String
    ): LTQueryChannelReadInfoResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.QueryChannelReadInfo.eventName
            val helper = getChannelHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "queryChannelReadInfo"
            )
            val listener = object : LTCallbackResultListener<LTQueryChannelReadInfoResponse> {
                override fun onResult(response: LTQueryChannelReadInfoResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // No dedicated mapper class here. The lambda builds the exception through
            // JuikerUtils.createRequestException from the SDK return code and a message prefixed
            // with the method name.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont) { errorInfo ->
                JuikerUtils.createRequestException(errorInfo.returnCode, "queryChannelReadInfo failed:${errorInfo.errorMessage}", targetMethod)
            }
            TDSLog.d("jk_request", "LTSDK.getIMManager().channelHelper.queryChannelReadInfo()")
            // The request carries only a transaction id and the channel id.
            helper.queryChannelReadInfo(
                Utils.createTransId(),
                channelId,
                object : LTCallbackResultListener<LTQueryChannelReadInfoResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTQueryChannelReadInfoResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Lists the user's channels page by page, ordered by last message time, and filtered by
     * channel types, unread type, user attribute and visibility setting.
     */
    suspend fun queryGroupChannelListInfo(
        userId: String,
        types: Set<LTChannelType>,
        lastMessageTime: Long,
        count: Int,
        channelUnreadType: LTUnReadChannelType,
        channelUserAttr: Int,
        channelVisibility: LTUserSetting
    ): LTQueryChannelsByLastMsgTimeResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.QueryChannelByLastMsgTime.eventName
            val helper = getChannelHelper(userId)
            // The transaction id is created once up front so that the verbose log and the request
            // both show the same id, which lets log lines be matched to the call.
            val transId = Utils.createTransId()
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "queryChannelByLastMsgTime"
            )
            val listener = object : LTCallbackResultListener<LTQueryChannelsByLastMsgTimeResponse> {
                override fun onResult(response: LTQueryChannelsByLastMsgTimeResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Same inline mapping as queryChannelReadInfo, with a queryGroupChannelListInfo prefix
            // on the message.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont) { errorInfo ->
                JuikerUtils.createRequestException(errorInfo.returnCode, "queryGroupChannelListInfo failed:${errorInfo.errorMessage}", targetMethod)
            }
            // The verbose block lists every argument of the SDK call. The two literal booleans are
            // labelled withMembers (true) and ascending (false) there.
            TDSLog.apply {
                d("jk_request", "LTSDK.getIMManager().channelHelper.queryChannelByLastMsgTime() ")
                v("jk_request", """with parameters:
 transID:$transId
 chTypes:${types.toList()}
 lastMsgTime:$lastMessageTime
 count:$count
 withMembers:${true}
 unReadType:$channelUnreadType
 ascending:${false}
 userAttr:$channelUserAttr
 userSetting:$channelVisibility""")
            }
            // The types set is converted to a list for the SDK, in the set's iteration order. The
            // paging start is lastMessageTime and the page size is count.
            helper.queryChannelByLastMsgTime(
                transId,
                lastMessageTime,
                types.toList(),
                count,
                true,
                channelUnreadType,
                false,
                channelUserAttr,
                channelVisibility,
                object : LTCallbackObserverListener<LTQueryChannelsByLastMsgTimeResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onNext(response: LTQueryChannelsByLastMsgTimeResponse) {
                        // As in queryChannelInfo, only onNext delivers data and onComplete is
                        // ignored.
                        safeListener.onResult(response)
                    }

                    override fun onComplete() {}
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Fetches messages around the time markTS, with afterN passed as the count argument. When
     * channelId is left null it is passed to the SDK as null.
     */
    suspend fun queryMessage(
        userId: String,
        channelId: String? = null,
        markTS: Long,
        afterN: Int
    ): LTQueryMessageResponse = suspendCancellableCoroutine { cont ->
        val partnerTrackEventName = PartnerTrackEventName.QueryMessage.eventName
        val helper = getMessageHelper(userId)
        val targetMethod = TDSRequestException.getPartnerClassMethodName(
            helper::class.java,
            "queryMessage"
        )
        val listener = object : LTCallbackResultListener<LTQueryMessageResponse> {
            override fun onResult(response: LTQueryMessageResponse) {}

            override fun onError(errorInfo: LTErrorInfo) {
                TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
            }
        }

        // Failures are mapped inline to a request exception whose message starts with
        // queryMessage.
        val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont) { errorInfo ->
                JuikerUtils.createRequestException(errorInfo.returnCode, "queryMessage failed:${errorInfo.errorMessage}", targetMethod)
            }
        TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.queryMessage()")
        // The two trailing nulls are fixed arguments of this SDK overload and cannot be set by
        // callers.
        helper.queryMessage(
            Utils.createTransId(),
            channelId,
            markTS,
            afterN,
            null,
            null,
            object : LTCallbackResultListener<LTQueryMessageResponse> {
                override fun onError(errorInfo: LTErrorInfo) {
                    safeListener.onError(errorInfo)
                }

                override fun onResult(response: LTQueryMessageResponse) {
                    safeListener.onResult(response)
                }
            }
        )
        logTelemetryEvent(partnerTrackEventName)
    }

    /**
     * Returns read and unread counts for the given message ids.
     */
    suspend fun queryMessageReadCountInfo(
        userId: String,
        messageIds: MutableList<String>
    ): LTQueryMessageReadCountResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.QueryMessageReadCount.eventName
            val helper = getMessageHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "queryMessageReadCount"
            )
            val listener = object : LTCallbackResultListener<LTQueryMessageReadCountResponse> {
                override fun onResult(response: LTQueryMessageReadCountResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }
            // Inline mapping with a queryMessageReadCountInfo prefix.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont) { errorInfo ->
                JuikerUtils.createRequestException(errorInfo.returnCode, "queryMessageReadCountInfo failed:${errorInfo.errorMessage}", targetMethod)
            }
            TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.queryMessageReadCount()")
            // The count mode is fixed to READ_UNREAD_MODE, and the caller's mutable list is handed
            // straight to the SDK.
            helper.queryMessageReadCount(
                Utils.createTransId(),
                messageIds,
                LTReadCountMode.READ_UNREAD_MODE,
                object : LTCallbackResultListener<LTQueryMessageReadCountResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTQueryMessageReadCountResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Returns the scheduled messages of one channel starting from timestamp, up to count of them.
     */
    suspend fun queryScheduleMessage(
        userId: String,
        channelId: String,
        timestamp: Long,
        count: Int
    ): LTQueryMessageResponse = suspendCancellableCoroutine { cont ->
        check(channelId.isNotEmpty()) { "channelId is missing" }
        // The check above throws IllegalStateException for an empty channelId before any helper
        // lookup, SDK call or telemetry happens, and the suspend call rethrows it to the caller.
        val partnerTrackEventName = PartnerTrackEventName.QueryScheduleMessage.eventName
        val helper = getMessageHelper(userId)
        val targetMethod = TDSRequestException.getPartnerClassMethodName(
            helper::class.java,
            "queryScheduleMessage"
        )
        val listener = object : LTCallbackResultListener<LTQueryMessageResponse> {
            override fun onResult(response: LTQueryMessageResponse) {}

            override fun onError(errorInfo: LTErrorInfo) {
                TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
            }
        }

        // Inline mapping with a queryScheduleMessage prefix.
        val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont) { errorInfo ->
                JuikerUtils.createRequestException(errorInfo.returnCode, "queryScheduleMessage failed:${errorInfo.errorMessage}", targetMethod)
            }
        TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.queryScheduleMessage()")
        // The third argument is fixed to null, and timestamp and count follow it.
        helper.queryScheduleMessage(
            Utils.createTransId(),
            channelId,
            null,
            timestamp,
            count,
            object : LTCallbackResultListener<LTQueryMessageResponse> {
                override fun onError(errorInfo: LTErrorInfo) {
                    safeListener.onError(errorInfo)
                }

                override fun onResult(response: LTQueryMessageResponse) {
                    safeListener.onResult(response)
                }
            }
        )
        logTelemetryEvent(partnerTrackEventName)
    }

    /**
     * Queries the profiles of queryUserId. The list is turned into a set, so duplicate ids are
     * requested once. A null brandId is sent as an empty one.
     */
    suspend fun queryUserProfile(
        userId: String,
        queryUserId: List<String>,
        brandId: String?
    ): LTQueryUserProfileResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.QueryUserProfile.eventName
            // Unlike every other method, this one resolves the user helper.
            val helper = getUserHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "queryUserProfile"
            )
            val listener = object : LTCallbackResultListener<LTQueryUserProfileResponse> {
                override fun onResult(response: LTQueryUserProfileResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Inline mapping with a queryUserProfile prefix.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont) { errorInfo ->
                JuikerUtils.createRequestException(errorInfo.returnCode, "queryUserProfile failed:${errorInfo.errorMessage}", targetMethod)
            }
            TDSLog.d("jk_request", "LTSDK.getIMManager().userHelper.queryUserProfile()")
            // The second and fourth arguments apply the set conversion and the null-to-empty brand
            // rule that the doc comment above describes. The third argument is always null.
            helper.queryUserProfile(
                Utils.createTransId(),
                queryUserId.toSet(),
                null,
                brandId.orEmpty(),
                object : LTCallbackResultListener<LTQueryUserProfileResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTQueryUserProfileResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Returns the unread-channel summary for userId. The request needs nothing beyond a
     * transaction id.
     */
    suspend fun queryUserUnreadCount(
        userId: String
    ): LTQueryUnreadChannelsResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.QueryUnreadChannels.eventName
            val helper = getChannelHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "queryUnreadChannels"
            )
            val listener = object : LTCallbackResultListener<LTQueryUnreadChannelsResponse> {
                override fun onResult(response: LTQueryUnreadChannelsResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Inline mapping with a queryUserUnreadCount prefix, while the target name refers to
            // the SDK's queryUnreadChannels.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont) { errorInfo ->
                JuikerUtils.createRequestException(errorInfo.returnCode, "queryUserUnreadCount failed:${errorInfo.errorMessage}", targetMethod)
            }
            TDSLog.d("jk_request", "LTSDK.getIMManager().channelHelper.queryUnreadChannels()")
            // No filter arguments are sent, so the result covers whatever the SDK returns for this
            // user's manager.
            helper.queryUnreadChannels(
                Utils.createTransId(),
                object : LTCallbackResultListener<LTQueryUnreadChannelsResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTQueryUnreadChannelsResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Recalls the messages with the given ids and returns the recall response. The callback is an
     * observer whose onNext delivers the result.
     */
    suspend fun recallMessage(
        userId: String,
        messageIds: List<String>
    ): LTRecallMessagesResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.RecallMessage.eventName
            val helper = getMessageHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "recallMessage"
            )
            val listener = object : LTCallbackResultListener<LTRecallMessagesResponse> {
                override fun onResult(response: LTRecallMessagesResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by RecallMessageErrorMapper.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, RecallMessageErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().userHelper.recallMessage()")
            // The boolean argument is always true here. onComplete is ignored, as in the other
            // observer-based calls.
            helper.recallMessage(
                Utils.createTransId(),
                messageIds,
                true,
                object : LTCallbackObserverListener<LTRecallMessagesResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onNext(response: LTRecallMessagesResponse) {
                        safeListener.onResult(response)
                    }

                    override fun onComplete() {}
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Sends a custom message whose content goes into extInfo and whose attribute bits go into
     * customizeBits. msgCategory may be null. Unlike sendTextMessage, there is no duplicate check
     * and no throttle.
     */
    suspend fun sendCustomMessageWithAttr(
        userId: String,
        channelId: String,
        channelType: LTChannelType,
        msgContent: String,
        msgCategory: String? = null,
        attribute: Long
    ): LTSendMessageResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.SendMessage.eventName
            val helper = getMessageHelper(userId)
            // Kept in a local because the same id goes on the message and into the error mapper,
            // so a failure can be tied back to this message.
            val transactionId = Utils.createTransId()
            // Channel id and type are set on the message itself, so the send call below only needs
            // the message and a callback.
            val message = LTCustomMessage.builder()
                .transID(transactionId)
                .chID(channelId)
                .chType(channelType)
                .extInfo(msgContent)
                .msgCategory(msgCategory)
                .customizeBits(attribute)
                .build()
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "sendMessage"
            )
            val listener = object : LTCallbackResultListener<LTSendMessageResponse> {
                override fun onResult(response: LTSendMessageResponse) {
                    TDSLog.d(TAG, "$targetMethod succeeded with transactionId:$transactionId")
                }

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // SendCustomMessageWithAttrErrorMapper is the only mapper that also gets the
            // transaction id.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, SendCustomMessageWithAttrErrorMapper(transactionId, targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.sendMessage()")
            // sendMessage takes no separate transaction id because the message already carries
            // one.
            helper.sendMessage(
                message,
                object : LTCallbackResultListener<LTSendMessageResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTSendMessageResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Posts a feeling of the given type on one message and returns the resulting feeling response.
     */
    suspend fun sendPostMsgFeelingWithMsgID(
        userId: String,
        messageId: String,
        type: LTMessageFeelingType
    ): LTQueryMessageFeelingResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.PostMessageFeeling.eventName
            val helper = getMessageHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "postMessageFeeling"
            )
            val listener = object : LTCallbackResultListener<LTQueryMessageFeelingResponse> {
                override fun onResult(response: LTQueryMessageFeelingResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by SendPostMsgFeelingErrorMapper.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, SendPostMsgFeelingErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.postMessageFeeling()")
            // Only the message id and feeling type are sent. The channel is not given.
            helper.postMessageFeeling(
                Utils.createTransId(),
                messageId,
                type,
                object : LTCallbackResultListener<LTQueryMessageFeelingResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTQueryMessageFeelingResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Schedules messages to be sent to one channel at timeToSend and returns the scheduling
     * response.
     */
    suspend fun sendScheduleMessages(
        userId: String,
        timeToSend: Long,
        channelId: String,
        messages: List<TDSMessage>
    ): LTScheduledMessageResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.ScheduledMessage.eventName
            val helper = getMessageHelper(userId)
            val messageList = mutableListOf<LTMessage>()
            // Messages are built exactly as in broadcastMessages, each with its own transaction id
            // and JSON payload.
            messages.forEach {
                val message = LTTextMessage.builder()
                    .transID(Utils.createTransId())
                    .msgContent(it.toPayloadJson())
                    .build()
                messageList.add(message)
            }
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "scheduledMessage"
            )
            val listener = object : LTCallbackResultListener<LTScheduledMessageResponse> {
                override fun onResult(response: LTScheduledMessageResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by SendScheduleMessagesErrorMapper.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, SendScheduleMessagesErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.scheduledMessage()")
            // The single channelId is wrapped in a one-element list, and timeToSend is passed
            // through unchanged.
            helper.scheduledMessage(
                Utils.createTransId(),
                messageList,
                listOf(channelId),
                timeToSend,
                object : LTCallbackResultListener<LTScheduledMessageResponse> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTScheduledMessageResponse) {
                        safeListener.onResult(response)
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Sends one text message under a transaction id chosen by the caller, and refuses to send an
     * id that this instance has already sent successfully or still has in flight.
     */
    suspend fun sendTextMessage(
        userId: String,
        transactionId: String,
        channelId: String,
        channelType: LTChannelType,
        messagePayload: String
    ): LTSendMessageResponse =
        suspendCancellableCoroutine { cont ->
            if (sentTransIdSet.contains(transactionId)) {
                // Duplicate path: a warning is logged and the caller gets an
                // IllegalStateException. The SDK is not called, the set does not change and no
                // telemetry is logged.
                TDSLog.w(
                    TAG,
                    "skip to call sendTextMessage() with the same transactionId($transactionId) " +
                            "because it already sent before"
                )
                cont.resumeWithException(
                    IllegalStateException("transactionId($transactionId) already sent before")
                )
            } else {
                // The id is recorded before the request goes out, so a later call with the same id
                // that comes in while this send is still pending is also refused.
                sentTransIdSet.add(transactionId)
                TDSLog.d(
                    TAG,
                    "sentTransIdSet added new record, and result is ${sentTransIdSet.toString()}"
                )

                // Trimming runs on every add, which keeps the set at about a hundred ids. A very
                // old id can therefore drop out and be accepted again.
                clearTransIdSetIfNeeded()
                // The action and the 200 passed to ThrottleUtils decide whether this send is
                // spaced far enough from the last one. If not, the thread running this block
                // sleeps 200 ms before sending.
                val passThrottle = ThrottleUtils.isPassThrottle(ThrottleUtils.Action.SendMessage, 200)
                if (!passThrottle) {
                    Thread.sleep(200L)
                }
                val helper = getMessageHelper(userId)
                val partnerTrackEventName = PartnerTrackEventName.SendMessage.eventName
                // The message carries the caller's transactionId, so the id the SDK sees is the
                // same one used as the duplicate key.
                val message = LTTextMessage.builder()
                    .transID(transactionId)
                    .chID(channelId)
                    .chType(channelType)
                    .msgContent(messagePayload)
                    .build()
                val targetMethod = TDSRequestException.getPartnerClassMethodName(
                    helper::class.java,
                    "sendMessage"
                )
                val listener = object : LTCallbackResultListener<LTSendMessageResponse> {
                    override fun onResult(response: LTSendMessageResponse) {}

                    override fun onError(errorInfo: LTErrorInfo) {
                        TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                    }
                }

                // Errors are mapped by SendTextMessageErrorMapper.
                val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, SendTextMessageErrorMapper(targetMethod))
                TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.sendMessage()")
                helper.sendMessage(
                    message,
                    object : LTCallbackResultListener<LTSendMessageResponse> {
                        override fun onError(errorInfo: LTErrorInfo) {
                            TDSLog.d(TAG, "failed to sendMessage() and remove the record in sentTransIdSet " +
                                    "and result is ${sentTransIdSet.toString()}")
                            // On failure the id is removed before the error is forwarded, so the
                            // caller can retry with the same transaction id. On success the id
                            // stays, and repeats keep failing fast.
                            sentTransIdSet.remove(transactionId)
                            safeListener.onError(errorInfo)
                        }

                        override fun onResult(response: LTSendMessageResponse) {
                            // The success path leaves sentTransIdSet unchanged.
                            safeListener.onResult(response)
                        }
                    }
                )
                // Telemetry is logged only on the non-duplicate path, after the request has been
                // issued.
                logTelemetryEvent(partnerTrackEventName)
            }
        }

    /**
     * Sets the user's tag bits and an optional memo on a channel and returns the preference
     * response.
     */
    suspend fun setChannelUserAttr(
        userId: String,
        channelId: String,
        tags: Int,
        memo: String?
    ): LTChannelPreferenceResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.SetChannelUserAttr.eventName
            val helper = getChannelHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "setChannelUserAttr"
            )
            val listener = object : LTCallbackResultListener<LTChannelPreferenceResponse> {
                override fun onResult(response: LTChannelPreferenceResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by SetChannelUserAttrErrorMapper.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, SetChannelUserAttrErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().channelHelper.setChannelUserAttr()")
            // A null memo is passed through as null and is not replaced with an empty string.
            helper.setChannelUserAttr(
                Utils.createTransId(),
                channelId,
                tags,
                memo,
                object : LTCallbackResultListener<LTChannelPreferenceResponse?> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTChannelPreferenceResponse?) {
                        // A null response makes requireNotNull throw in the callback instead of
                        // forwarding, the same way as in createGroupChannel.
                        safeListener.onResult(requireNotNull(response))
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Records a behavior of the user in a channel and returns the behavior response.
     */
    suspend fun setChannelUserBehavior(
        userId: String,
        channelId: String,
        behavior: LTUserBehavior
    ): LTSendUserBehaviorResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.SetChannelUserBehavior.eventName
            val helper = getChannelHelper(userId)
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "setChannelUserBehavior"
            )
            val listener = object : LTCallbackResultListener<LTSendUserBehaviorResponse> {
                override fun onResult(response: LTSendUserBehaviorResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by SetChannelUserBehaviorErrorMapper.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, SetChannelUserBehaviorErrorMapper(targetMethod))
            TDSLog.apply {
                d("jk_request", "LTSDK.getIMManager().channelHelper.setChannelUserBehavior()")
                // The channel and behavior are logged under the class tag so the settings are
                // visible even though the request log line omits them.
                d(TAG, "set UserBehavior: channelId:$channelId, behavior:$behavior")
            }
            helper.setChannelUserBehavior(
                Utils.createTransId(),
                channelId,
                behavior,
                object : LTCallbackResultListener<LTSendUserBehaviorResponse?> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTSendUserBehaviorResponse?) {
                        // The same null handling as the other nullable-callback setters.
                        safeListener.onResult(requireNotNull(response))
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Shows or hides a channel for the user and returns the preference response.
     */
    suspend fun setChannelUserSetting(
        userId: String,
        channelId: String,
        isVisible: Boolean
    ): LTChannelPreferenceResponse =
        suspendCancellableCoroutine { cont ->
            val partnerTrackEventName = PartnerTrackEventName.SetChannelUserSetting.eventName
            val helper = getChannelHelper(userId)
            // Maps the boolean onto the SDK's two settings: true gives USER_SETTING_SHOW, false
            // gives USER_SETTING_HIDDEN.
            val setting = if (isVisible) LTUserSetting.USER_SETTING_SHOW else LTUserSetting.USER_SETTING_HIDDEN
            val targetMethod = TDSRequestException.getPartnerClassMethodName(
                helper::class.java,
                "setChannelUserSetting"
            )
            val listener = object : LTCallbackResultListener<LTChannelPreferenceResponse> {
                override fun onResult(response: LTChannelPreferenceResponse) {}

                override fun onError(errorInfo: LTErrorInfo) {
                    TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
                }
            }

            // Errors are mapped by SetChannelUserSettingErrorMapper.
            val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont, SetChannelUserSettingErrorMapper(targetMethod))
            TDSLog.d("jk_request", "LTSDK.getIMManager().channelHelper.setChannelUserSetting()")
            helper.setChannelUserSetting(
                Utils.createTransId(),
                channelId,
                setting,
                object : LTCallbackResultListener<LTChannelPreferenceResponse?> {
                    override fun onError(errorInfo: LTErrorInfo) {
                        safeListener.onError(errorInfo)
                    }

                    override fun onResult(response: LTChannelPreferenceResponse?) {
                        // A null response is not forwarded, because requireNotNull throws first.
                        safeListener.onResult(requireNotNull(response))
                    }
                }
            )
            logTelemetryEvent(partnerTrackEventName)
        }

    /**
     * Fetches one message by its id alone, without channel or paging arguments.
     */
    suspend fun queryMessage(
        userId: String,
        messageId: String
    ): LTQueryMessageResponse = suspendCancellableCoroutine { cont ->
        val partnerTrackEventName = PartnerTrackEventName.QueryMessage.eventName
        val helper = getMessageHelper(userId)
        val targetMethod = TDSRequestException.getPartnerClassMethodName(
            helper::class.java,
            "queryMessage"
        )
        val listener = object : LTCallbackResultListener<LTQueryMessageResponse> {
            override fun onResult(response: LTQueryMessageResponse) {}

            override fun onError(errorInfo: LTErrorInfo) {
                TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
            }
        }

        // Inline mapping with the same queryMessage prefix as the other overloads, so their errors
        // look alike in messages and logs.
        val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont) { errorInfo ->
                JuikerUtils.createRequestException(errorInfo.returnCode, "queryMessage failed:${errorInfo.errorMessage}", targetMethod)
            }
        TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.queryMessage()")
        // This SDK overload takes only a transaction id and the message id.
        helper.queryMessage(
            Utils.createTransId(),
            messageId,
            object : LTCallbackResultListener<LTQueryMessageResponse> {
                override fun onError(errorInfo: LTErrorInfo) {
                    safeListener.onError(errorInfo)
                }

                override fun onResult(response: LTQueryMessageResponse) {
                    safeListener.onResult(response)
                }
            }
        )
        logTelemetryEvent(partnerTrackEventName)
    }

    /**
     * Fetches messages relative to messageId instead of a timestamp, using afterN as the count.
     * channelId may be null, as in the timestamp overload.
     */
    suspend fun queryMessage(
        userId: String,
        channelId: String? = null,
        messageId: String,
        afterN: Int
    ): LTQueryMessageResponse = suspendCancellableCoroutine { cont ->
        val partnerTrackEventName = PartnerTrackEventName.QueryMessage.eventName
        val helper = getMessageHelper(userId)
        val targetMethod = TDSRequestException.getPartnerClassMethodName(
            helper::class.java,
            "queryMessage"
        )
        val listener = object : LTCallbackResultListener<LTQueryMessageResponse> {
            override fun onResult(response: LTQueryMessageResponse) {}

            override fun onError(errorInfo: LTErrorInfo) {
                TDSLog.w(TAG, "$targetMethod failed with $errorInfo")
            }
        }

        // Inline mapping with the shared queryMessage prefix.
        val safeListener = JuikerPreventLeakOnIMResponseListener(targetMethod, cont) { errorInfo ->
                JuikerUtils.createRequestException(errorInfo.returnCode, "queryMessage failed:${errorInfo.errorMessage}", targetMethod)
            }
        TDSLog.d("jk_request", "LTSDK.getIMManager().messageHelper.queryMessage()")
        // The argument order matches the timestamp overload except that messageId takes the place
        // of markTS, and the same two trailing nulls are fixed.
        helper.queryMessage(
            Utils.createTransId(),
            channelId,
            messageId,
            afterN,
            null,
            null,
            object : LTCallbackResultListener<LTQueryMessageResponse> {
                override fun onError(errorInfo: LTErrorInfo) {
                    safeListener.onError(errorInfo)
                }

                override fun onResult(response: LTQueryMessageResponse) {
                    safeListener.onResult(response)
                }
            }
        )
        // One QueryMessage telemetry event per call. All three overloads log under the same name,
        // so the events do not show which overload was used.
        logTelemetryEvent(partnerTrackEventName)
    }
}

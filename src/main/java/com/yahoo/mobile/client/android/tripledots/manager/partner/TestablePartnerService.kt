/*
 * Wraps another PartnerService, forwarding each call to it and marking a busy flag for tests while
 * suspend operations run. Most suspend methods go through waitFor, which raises a shared counter
 * under a lock, posts true to a LiveData registered as a busy resource, and runs the delegated
 * block. Afterwards it lowers the counter and posts false only when the counter returns to zero,
 * so overlapping calls keep the flag busy until the last one ends. A few reads first ask a global
 * mock dispatcher and fall back to the wrapped service when it yields null.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelTag
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.MessageAttribute
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.model.UpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.network.TDSApiClientMockHelper

/**
 * Wrapper class for PartnerService to monitor partner SDK function invoking.
 */
@VisibleForTesting
class TestablePartnerService(val service: PartnerService) : PartnerService {

    companion object {
        private val TAG = TestablePartnerService::class.java.simpleName
    }

    /**
     * Busy flag watched by the busy resource; it is true while at least one waitFor call is in
     * flight. It is only written with postValue, so observers see changes later on the main
     * thread, and several posts made before dispatch collapse to the last one.
     */
    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Number of waitFor calls running right now, touched only inside synchronized(this) so
     * coroutines on different threads cannot lose an update. Example: two overlapping calls take
     * it 0→1→2, the first to finish drops it to 1 and leaves the flag true, and the second drops
     * it to 0 and posts false.
     */
    private var loadingCount = 0

    init {
        TDSLog.d(TAG, "Start using TestablePartnerService")

        // Registration happens in init, so the hook is live from construction. The property
        // reference's name becomes the registration key, and the resource counts as busy whenever
        // the LiveData holds true.
        BusyResourceConfig.configBusyResource("TestablePartnerService") {
            register(::_isLoading.name)
                .busyOn(_isLoading, true)
        }
    }

    /**
     * Synchronous lifecycle calls are logged at debug level and delegated without touching the
     * busy flag or counter.
     */
    override fun isConnected(): Boolean {
        TDSLog.d(TAG, "isConnected()")
        return service.isConnected()
    }

    override fun connect() {
        TDSLog.d(TAG, "connect()")
        service.connect()
    }

    override fun disconnect() {
        TDSLog.d(TAG, "disconnect()")
        service.disconnect()
    }

    override fun destroy() {
        TDSLog.d(TAG, "destroy()")
        service.destroy()
    }

    /**
     * Suspend calls wrapped in waitFor hold the busy flag for their whole duration, including
     * network time in the wrapped service.
     */
    override suspend fun setChannelVisibility(
        channelId: String,
        setVisible: Boolean
    ) = waitFor("setChannelVisibility($channelId, $setVisible)") { service.setChannelVisibility(channelId, setVisible) }

    override suspend fun isChannelExist(channelId: String) : Boolean = waitFor("isChannelExist($channelId)") { service.isChannelExist(channelId) }

    override suspend fun getChannel(channelId: String): TDSChannel? = waitFor("getChannel($channelId)") {
        // A mock answer wins when present. A missing dispatcher, a missing mockGetChannel, or a
        // mock returning null all fall through to the real service, so a mock can never make this
        // method return null.
        getMockDataDispatcher()?.mockGetChannel?.getChannel(channelId) ?: service.getChannel(channelId)
    }

    /**
     * The isMockData argument is checked once, before the block runs, and only changes the "mock="
     * text in the log lines; busy tracking is the same either way.
     */
    override suspend fun getChannels(
        channelTypeSet: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long,
        count: Int,
    ): List<TDSChannel> =
        waitFor(
            "getChannels($channelTypeSet, $filter, $lastMessageTime, $count)",
            getMockDataDispatcher()?.mockGetChannels != null
        ) {
            getMockDataDispatcher()?.mockGetChannels?.getChannels(
                channelTypeSet,
                filter,
                lastMessageTime,
                count,
            ) ?: service.getChannels(channelTypeSet, filter, lastMessageTime, count)
        }

    override suspend fun getMessage(messageId: String): TDSMessage? = waitFor("getMessage($messageId)") {
        service.getMessage(messageId)
    }

    override suspend fun getMessages(
        channelId: String,
        lastMessageId: String,
        count: Int,
    ): List<TDSMessage> =
        waitFor("getMessages($channelId, $lastMessageId, $count)"){
            // Only a null from the mock chain falls through to the service, so an empty list
            // returned by a mock is passed back as is.
            getMockDataDispatcher()?.mockGetMessages?.getMessages(channelId, lastMessageId, count) ?:
                service.getMessages(channelId, lastMessageId, count)
        }

    override suspend fun getMessages(
        channelId: String,
        timestamp: Long,
        count: Int,
        includeSelfMessage: Boolean,
    ): List<TDSMessage> =
        waitFor("getMessages($channelId, $timestamp, $count, $includeSelfMessage)") {
            // Same mock-first order as the overload above, keyed on the timestamp form of the
            // query.
            getMockDataDispatcher()?.mockGetMessages?.getMessages(channelId, timestamp, count, includeSelfMessage) ?:
                service.getMessages(channelId, timestamp, count, includeSelfMessage)
        }

    override suspend fun getScheduleMessages(
        channelId: String,
        timestamp: Long,
        count: Int,
        includeSelfMessage: Boolean,
    ): List<ScheduledMessage> =
        waitFor("getScheduleMessages($channelId, $timestamp, $count, $includeSelfMessage)") {
            // Scheduled messages have no mock hook and always come from the wrapped service.
            service.getScheduleMessages(channelId, timestamp, count, includeSelfMessage)
        }

    /**
     * Group creation and membership changes bypass waitFor. They are neither logged here nor
     * counted, so the busy resource does not wait for them to finish.
     */
    override suspend fun createGroupChannel(
        chId: String?,
        subject: String,
        userIds: List<String>,
    ): String = service.createGroupChannel(chId, subject, userIds)

    override suspend fun inviteMembers(
        chId: String,
        userIds: List<String>
    ) = service.inviteMembers(chId, userIds)

    override suspend fun kickMembers(
        chId: String,
        userIds: List<String>,
    ) = service.kickMembers(chId, userIds)

    override suspend fun broadcastMessages(
        channelIds: List<String>,
        messages: List<TDSMessage>,
    ): List<TDSMessage> =
        waitFor("broadcastMessage($channelIds, $messages)") {
            service.broadcastMessages(channelIds, messages)
        }

    /**
     * These single-line delegations are also untracked, so a test idling on the busy flag may
     * continue while they are still running.
     */
    override suspend fun createSingleChannel(userId: String) = service.createSingleChannel(userId)

    override suspend fun joinChannel(chId: String) = service.joinChannel(chId)

    override suspend fun queryUserProfile(userId: String) = service.queryUserProfile(userId)

    override suspend fun queryUserProfile(userIds: List<String>) = service.queryUserProfile(userIds)

    override suspend fun setChannelUserBehavior(
        channelId: String,
        behavior: UserBehavior
    ) = waitFor("setChannelUserBehavior($channelId, $behavior)") {
        // Logged at info level inside the block, on top of waitFor's start line, so it appears
        // only once the busy flag has been raised.
        TDSLog.i(TAG, "setChannelUserBehavior($channelId, $behavior)")
        service.setChannelUserBehavior(channelId, behavior)
    }

    override suspend fun requestTotalUnreadCount() = waitFor("requestTotalUnreadCount()") { service.requestTotalUnreadCount() }

    override suspend fun postMessage(
        channelId: String,
        channelType: TDSChannelType,
        message: TDSMessage,
    ) = waitFor("postMessage($channelId, $channelType, $message)") {
        service.postMessage(channelId, channelType, message)
    }

    override suspend fun postCustomMessageWithAttr(
        channelId: String,
        channelType: TDSChannelType,
        messageContent: String,
        messageAttribute: MessageAttribute
    ) = waitFor("postCustomMessageWithAttr($channelId, $channelType, $messageContent, $messageAttribute)") {
        service.postCustomMessageWithAttr(channelId, channelType, messageContent, messageAttribute)
    }

    override suspend fun postMessageEmoji(
        messageId: String,
        type: FeelingPickerType,
    ):
        Map<String, Int> = waitFor("postMessageEmoji($messageId, $type)") {
        service.postMessageEmoji(messageId, type)
    }

    override suspend fun postScheduleMessages(
        timeToSend: Long,
        channelId: String,
        messages: List<TDSMessage>,
    ): TDSMessage? = waitFor("postScheduleMessage($timeToSend, $channelId, $messages)") {
        service.postScheduleMessages(timeToSend, channelId, messages)
    }

    override suspend fun deleteScheduleMessage(messageIds: List<String>) = waitFor("deleteScheduleMessage($messageIds)") {
        service.deleteScheduleMessage(messageIds)
    }

    override suspend fun putChannelUserAttr(
        channelId: String,
        tag: List<TDSChannelTag>?,
        memo: String?,
    ) = waitFor("putChannelUserAttr($channelId, $tag, $memo)") {
        service.putChannelUserAttr(channelId, tag, memo)
    }

    override suspend fun getReadInfo(channelId: String): Map<String, Long>? = waitFor("getReadInfo($channelId)") {
        service.getReadInfo(channelId)
    }

    override suspend fun putReadInfo(channelId: String, readTimestamp: Long, type: UpdateReadInfoType) = waitFor("putReadInfo($channelId, $readTimestamp, $type)") {
        service.putReadInfo(channelId, readTimestamp, type)
    }

    override suspend fun queryMessageReadCountInfo(messageIds: List<String>): Map<String, TDSReadCountInfo> =
        waitFor("queryMessageReadCountInfo($messageIds)") {
            // Read counts follow the same rule: only a null from the mock chain reaches the real
            // service.
            getMockDataDispatcher()?.mockQueryMessageReadInfo?.queryMessageReadCountInfo(messageIds)
                ?: service.queryMessageReadCountInfo(messageIds)
        }

    override suspend fun checkConnection() = waitFor("checkConnection()") { service.checkConnection() }

    /**
     * The getter returns whatever collection the wrapped service exposes. Adding or removing
     * listeners through this wrapper therefore changes the wrapped service's registrations.
     */
    override val allChannelsListenerSet: MutableSet<TDSChannelListener>
        get() = service.allChannelsListenerSet

    override val channelListenerMap: MutableMap<String, TDSChannelListener>
        get() = service.channelListenerMap

    override val coreListenerSet: MutableSet<TDSCoreListener>
        get() = service.coreListenerSet

    override fun generateTransId() = service.generateTransId()

    /**
     * Recall is not wrapped in waitFor, so its duration never shows up on the busy flag.
     */
    override suspend fun recallMessage(messageIds: List<String>) = service.recallMessage(messageIds)

    override fun buildSingleTypeChannelId(myId: String, peerId: String) =
        service.buildSingleTypeChannelId(myId, peerId)

    override fun getPeerIdFromSingleTypeChannelId(channelId: String, myId: String): String? =
        service.getPeerIdFromSingleTypeChannelId(channelId, myId)

    // Marks the busy resource as loading while the block runs, logging start and end.
    private suspend fun <T> waitFor(name: String, isMockData: Boolean = false, block: suspend ()-> T) : T {
        // The logged hashCode is the LiveData's, which tells apart start and end lines from
        // different wrapper instances.
        TDSLog.i(TAG, "[waitFor:${_isLoading.hashCode()} start] $name, mock=$isMockData")
        // Incrementing and posting in one locked step keeps the posted true in order with a
        // concurrent false posted under the same lock.
        synchronized(this) {
            loadingCount++
            _isLoading.postValue(true)
        }

        // The finally block releases this call's hold on the busy flag even when the block throws
        // or the coroutine is cancelled, so a failed call never leaves the resource marked busy.
        return try {
            // The block runs outside the lock, so calls overlap freely and only the counter
            // updates are serialized.
            block.invoke()
        } finally {
            TDSLog.i(TAG, "[waitFor:${_isLoading.hashCode()} end] $name, mock=$isMockData")
            synchronized(this) {
                // Only the call that brings the count back to zero clears the flag, so an earlier
                // finisher cannot mark the resource idle while others still run.
                if (--loadingCount == 0) _isLoading.postValue(false)
            }
        }
    }

    /**
     * The shared static dispatcher is read on every call, not cached. Tests can therefore install
     * or clear mocks at any time, and the next call sees the change.
     */
    private fun getMockDataDispatcher(): TDSApiClientMockHelper.MockPartnerServiceDispatcher? {
        return TDSApiClientMockHelper.mockPartnerServiceDispatcher
    }
}

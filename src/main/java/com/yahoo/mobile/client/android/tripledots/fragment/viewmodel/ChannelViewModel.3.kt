package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.converter.JuikerFeelingsConverter
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.isBlackCat
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import com.yahoo.mobile.client.android.tripledots.model.isReadCountAnalyticsEnabled
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackScreen
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.ImageUploadHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class ChannelViewModel(
    private val channelId: String,
    internal val telemetryTracker: TelemetryTracker,
    internal val isTopicPreviewMode: Boolean
) : ViewModel(), TDSChannelListener {

    private val service: BaseCoreService = TDSCoreManager.getBaseService()
    internal val _channel = MutableLiveData<TDSChannel>()
    val channel: LiveData<TDSChannel> = _channel

    internal suspend fun getChannelWithInitialData(): TDSChannel {
        // Fall back to a bare single channel when the peer is known and the channel is accessible
        val tdsChannel = try {
            repository.getChannel() ?: error("Can't find this channel")
        } catch (t: Throwable) {
            // Rethrow unless a peer id is set and the registry marks this channel as an accessible
            // single channel; the fallback carries only the id and the SINGLE type.
            if (peerUserId.isNullOrEmpty() || !UserProfileRegistry.isAccessibleSingleChannel(channelId)) throw t
            TDSChannel(channelId, TDSChannelType.SINGLE)
        }

        // Preview modes publish the fetched channel as is, without loading members or admins.
        return if (isPreviewMode || isTopicPreviewMode)
            tdsChannel.also { _channel.value = it }
        else {
            // Each await rethrows the failure of its own load, so the whole call fails if either
            // members or admins cannot be loaded.
            val loadMembers = supervisorScope { loadMembersAsync(tdsChannel) }
            val loadAdmins = supervisorScope { loadAdminsAsync(tdsChannel) }

            // Wait for all the deferred operations to complete
            tdsChannel.copy(
                members = loadMembers.await().members,
                admins = loadAdmins.await().admins,
            ).also {
                // LiveData.value must be set on the main thread, so callers must run this there.
                _channel.value = it
            }
        }
    }

    private val feelingsConverter by lazy { JuikerFeelingsConverter() }

    /**
     * Lazy, so topicId is read once at first use; if the channel is not loaded yet or changes
     * later, the helper keeps that first value.
     */
    private val imageUploadHelper by lazy {
        ImageUploadHelper(
            context = TDSCoreManager.tdsContext,
            topicId = channel.value?.topicId,
            peerId = channelId
        )
    }

    internal val repository = ChannelRepository(channelId)

    private suspend fun getUserInfo(bubble: MessageBubble): UserInfo? {
        TDSLog.d(
            "ChannelViewModel",
            "requestUserInfo: displaySender=${bubble.message?.displaySender}"
        )
        // Prefer displaySender over sender; return null when the message or both ids are missing.
        val senderUid = bubble.message?.displaySender ?: bubble.message?.sender ?: return null
        return getUserInfo(senderUid)
    }

    private fun getLottery(tdsMessage: TDSMessage, msgEntity: TDSMessageContent) {
        val tdsLottery = tdsMessage.event ?: return
        val lotteryId = tdsLottery.id ?: return

        // Runs in viewModelScope and is cancelled when the ViewModel is cleared; failures are only
        // logged.
        viewModelScope.launch {
            try {
                val tdsLottery = repository.getLottery(lotteryId)
                channelCache.saveCachedLottery(lotteryId, tdsLottery)
                updateCurrentVisibleBubbles(
                    threshold = 3,
                    predicate = { it.message?.contents?.contains(msgEntity) == true }
                )
            } catch (t: Throwable) {
                TDSLog.e("ChannelViewModel", "[getLottery]${t.getStackTraceString()}")
                telemetryTracker.logEvent(t)
            }
        }
    }

    internal suspend fun fetchMessageReadCountInfoIfNeeded(bubbleMessages: List<MessageBubble>) {
        // Only fetch read count if the channel supports it
        if (channel.value?.isReadCountAnalyticsEnabled != true) {
            return
        }

        // Keep messages that have an id and are sent on or after the read count start date
        val messagesToFetch = bubbleMessages.filter {
            // A missing send time counts as 0, which falls before the start date and drops the
            // message.
            val sendTime = it.message?.sendTime ?: 0L
            it.message?.messageId?.isNotEmpty() == true &&
                    sendTime >= Constants.JUIKER_READ_COUNT_START_DATE.timeInMillis
        }

        // Fetch read count info for the filtered messages
        val messageIds = messagesToFetch.map { it.message?.messageId.orEmpty() }
        supervisorScope {
            fetchReadCountInfo(messageIds.toList(), parentScope = this@ChannelViewModel)
        }
    }

    private suspend fun getUserBlockList(forced: Boolean = false): List<String> {
        // A failed refresh is logged and swallowed; the result is whatever blockedUserIds
        // currently holds, which may be stale or empty.
        runCatching {
            service.getUserBlockList(forced)
        }.onFailure { t ->
            TDSLog.e("ChannelViewModel", "[getUserBlockList]${t.getStackTraceString()}")
            telemetryTracker.logEvent(t)
        }
        return service.blockedUserIds.value.orEmpty()
    }

    /**
     * First is the avatar and second the nickname; a failure or an empty user list gives (null,
     * null).
     */
    private suspend fun getC2cUserInfo(imUserId: String): Pair<String?, String?> = runCatching {
        val userList = ApiClient.getUserInfo(
            listOf(imUserId)
        ).users

        userList?.firstOrNull()?.let {
            it.avatar to it.nickname
        }
    }.onFailure { t ->
        t.printStackTrace()
        TDSLog.e("ChannelViewModel", "[getUserInfo]${t.getStackTraceString()}")
        telemetryTracker.logEvent(t)
    }.getOrNull() ?: Pair(null, null)

    /**
     * Before the channel loads, GROUP maps to ChannelGroup and BROADCAST to
     * ChannelBroadcastAudience; other types give null.
     */
    internal fun getTrackScreen(channelType: TDSChannelType) = when (channelType) {
        TDSChannelType.SINGLE -> TrackScreen.ChannelSingle
        TDSChannelType.GROUP -> {
            if (channel.value?.isBlackCat == true) {
                TrackScreen.ChannelBlackCat
            } else {
                TrackScreen.ChannelGroup
            }
        }
        TDSChannelType.BROADCAST -> {
            if (channel.value?.isOwner() == true) {
                TrackScreen.ChannelBroadcastHost
            } else {
                TrackScreen.ChannelBroadcastAudience
            }
        }
        else -> null
    }
}

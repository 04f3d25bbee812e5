package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.BubbleSender
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.partner.PartnerService
import com.yahoo.mobile.client.android.tripledots.model.ChannelMsgLimit
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.MessagesAutoScroller
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageViewUiSpec
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.now
import kotlinx.coroutines.launch

class ChannelViewModel : ViewModel(), TDSChannelListener {

    private val TAG = "ChannelViewModel"

    var onErrorOccurred: ((ex: Throwable) -> Unit)? = null

    lateinit var channelId: String
        private set

    lateinit var channelType: LiveData<TDSChannelType>
        private set

    private val telemetryTracker = TelemetryTracker.getInstance()

    private val partnerService = PartnerService.getInstance()

    lateinit var repository: ChannelRepository

    lateinit var channel: LiveData<TDSChannel>

    private val _messageLimitation = MutableLiveData<ChannelMsgLimit?>(null)
    val messageLimitation: LiveData<ChannelMsgLimit?> = _messageLimitation

    lateinit var messageDataSource: MessageDataSource
    lateinit var autoScrollHelper: MessagesAutoScroller
    lateinit var bubbleSender: BubbleSender
    lateinit var channelCache: ChannelCache
    val selfUserInfo: LiveData<UserInfo>
        get() = repository.selfUserInfoWatcher

    val user: LiveData<TDSImUser>
        get() = repository.userWatcher

    fun fetchDsDailyCheckIn() {
        // Once the daily flag is set, no further check-in request is made.
        if (PreferenceUtils.isDailyChecked()) {
            return
        }
        viewModelScope.launch {
            try {
                val checkIn = repository.getDsDailyCheckIn()
                // The flag is stored only when the server confirms the check-in. A null response
                // or hasCheckedIn = false leaves it unset, so a later call asks again.
                if (checkIn != null && checkIn.hasCheckedIn) {
                    PreferenceUtils.setDailyChecked()
                }
            } catch (ex: Throwable) {
                // Errors go to the optional callback, the log and telemetry, and none are
                // rethrown.
                onErrorOccurred?.invoke(ex)
                TDSLog.e(TAG, "[fetchDsDailyCheckIn]${ex.getStackTraceString()}")
                telemetryTracker.logEvent(ex)
            }
        }
    }

    suspend fun getCancelReasons(): List<String> {
        return repository.getLotteryCancelReasons().cancelReasons
    }

    /**
     * Returns a fresh LiveData each call; it stays empty until the coroutine posts a value. A
     * limit of -1 means the limit is unknown, and a count of 0 means no counter matched this
     * channel.
     */
    fun getChannelMsgLimit(forced: Boolean): LiveData<ChannelMsgLimit?> {
        val channelMsgLimit = MutableLiveData<ChannelMsgLimit?>()
        viewModelScope.launch {
            try {
                val channel = channel.value
                val registerId = UserProfileRegistry.requireRegisterId()
                var userInfo = channelCache.getUserInfoOrNull(registerId)
                val userInfoIsInvalid = userInfo?.activityChannelCounters.isNullOrEmpty()
                // Cached user info is reused only when it has counters. Null or empty counters, or
                // forced = true, trigger a network fetch that replaces the cache entry.
                if (userInfoIsInvalid || forced) {
                    userInfo = repository.getUserInfo(registerId)
                    channelCache.saveCachedUserInfo(registerId, userInfo)
                }
                val msgLimit = userInfo?.activityChannelMsgLimit ?: -1
                val msgCount = userInfo?.activityChannelCounters
                    ?.firstOrNull { it.channelId == channel?.id }?.count ?: 0
                channelMsgLimit.value = ChannelMsgLimit(msgLimit, msgCount)
            } catch (ex: Throwable) {
                // On any failure, this falls back to cached counters if there are any, and
                // otherwise to (-1, 0), so observers always get a value.
                UserProfileRegistry.getCurrentRegisterId()?.let { registerId ->
                    val userInfo = channelCache.getUserInfoOrNull(registerId)
                    val counters = userInfo?.activityChannelCounters
                    if (!counters.isNullOrEmpty()) {
                        val msgLimit = userInfo?.activityChannelMsgLimit ?: -1
                        val msgCount = counters.firstOrNull {
                            // This fallback matches counters against peerUserId, not channel.id as
                            // the try branch does.
                            it.channelId == peerUserId
                        }?.count ?: 0
                        channelMsgLimit.value = ChannelMsgLimit(msgLimit, msgCount)
                    } else {
                        // fail to retrieve user's profile, just return empty
                        channelMsgLimit.value = ChannelMsgLimit(-1, 0)
                    }
                } ?: run {
                    channelMsgLimit.value = ChannelMsgLimit(-1, 0)
                }
            } finally {
                // Keeps messageLimitation in step with the last result, including the fallback
                // values from the error path.
                _messageLimitation.value = channelMsgLimit.value
            }
        }
        return channelMsgLimit
    }

    /**
     * Null when no register id is current. Reads channelId, so it must not be used before
     * channelId is set.
     */
    val peerUserId: String? get() = UserProfileRegistry.getCurrentRegisterId()?.let {
        partnerService.getPeerIdFromSingleTypeChannelId(channelId, it)
    }

    val displayBubbles: LiveData<List<MessageBubble>?>
        get() = messageDataSource.getMessageBubblesWatcher()

    val replyMessagePreview: LiveData<ReplyMessageViewUiSpec?>
        get() = bubbleSender.getRepliedMessage()

    /*
        Now only for Broadcast channel
     */
    fun getScheduleMessagesCount(): LiveData<Int?> {
        val result = MutableLiveData<Int?>()
        viewModelScope.launch {
            // Callers that are not the owner of a BROADCAST channel get a LiveData that is never
            // assigned a value.
            if (channelType.value != TDSChannelType.BROADCAST || channel.value?.isOwner() != true) return@launch
            try {
                val scheduleMsgCount = repository.getScheduleMessagesByTimestamp(
                    timestamp = now(),
                    isForward = false,
                    10,
                    fromScheduleToSend = false
                ).size
                result.value = scheduleMsgCount
            } catch (ex: Throwable) {
                TDSLog.e(TAG, "[getScheduleMessagesCount]${ex.getStackTraceString()}")
                telemetryTracker.logEvent(ex)
                // Failures are reported as 0 so the observer still receives a value.
                result.value = 0
            }
        }
        return result
    }
}

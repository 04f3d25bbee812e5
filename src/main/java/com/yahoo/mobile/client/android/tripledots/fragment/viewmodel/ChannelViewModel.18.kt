package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.MessageAttribute
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.min

internal class ChannelViewModel: ViewModel(), TDSChannelListener {
    companion object {
        private const val TAG = "ChannelViewModel"
    }
    private lateinit var channelId: String

    internal lateinit var telemetryTracker: TelemetryTracker

    // LiveData
    internal lateinit var _channel: MutableLiveData<TDSChannel>
    private lateinit var channel: LiveData<TDSChannel>
    private lateinit var channelType: LiveData<TDSChannelType>
    private var requestDisplayBubblesIndexRangeHandler: (() -> IntRange)? = null

    // Data Source
    internal lateinit var repository: ChannelRepository
    internal lateinit var messageDataSource: MessageDataSource

    private var showToastHandler: ((text: String, toastType: TDSToastType)->Unit)? = null


    /**
     * Missing ids or a non-OneIM profile drop the beacon without notice. Request failures are only
     * logged.
     */
    fun sendBeaconClickEvent(link: String?, linkId: String?, messageId: String?) {
        link ?: return
        linkId ?: return
        messageId ?: return

        if (!UserProfileRegistry.isOneIM()) {
            return
        }

        viewModelScope.launch {
            try {
                repository.postBeacon(
                    channelId = channelId,
                    action = "click",
                    beaconPk = link,
                    actionToken = linkId,
                    messageId = messageId
                )

            } catch (ex: Throwable) {
                TDSLog.e(TAG, "[postClickBeacon]" + ex.getStackTraceString())
            }
        }
    }

    /**
     * The LiveData is returned immediately. It never gets a value if the channel type or message
     * id is unknown.
     */
    fun tagEmoji(type: FeelingPickerType, bubble: MessageBubble): LiveData<Boolean> {
        val result: MutableLiveData<Boolean> = MutableLiveData()
        val currentChannelType = channelType.value ?: return result
        val msgId = bubble.message?.messageId ?: return result

        viewModelScope.launch {
            try {
                val isChannelBlocked = isChannelBlocked()
                if (!isChannelBlocked) {
                    var updatedFeelingsData = repository.postMessageEmoji(msgId, type)
                    val feelingId = type.juikerId

                    // Update feelings, my feeling
                    bubble.message?.myFeeling = feelingId
                    bubble.message?.feelings = updatedFeelingsData
                    bubble.dirty = true
                    messageDataSource.notifyDataSetChanged("tagEmoji.succeed")

                    // Broadcast channels post the feeling, others a custom message
                    if (currentChannelType == TDSChannelType.BROADCAST) {
                        repository.postFeeling(msgId, updatedFeelingsData)
                    } else {
                        val payload = getFeelingsConverter().toUpdateEmojiCountActionPayload(
                            messageId = msgId,
                            myFeeling = feelingId,
                            feelingsData = updatedFeelingsData
                        )
                        repository.postCustomMessageWithAttr(
                            channelType = currentChannelType,
                            content = payload,
                            attribute = MessageAttribute(false, false, true, false, false, false)
                        )
                    }

                }
                // The result is true only when the channel is not blocked and every request
                // succeeded. A blocked channel reports false without posting anything.
                result.value = !isChannelBlocked

            } catch (ex: Throwable) {
                TDSLog.e(TAG, "[tagEmoji]" + ex.getStackTraceString())
                result.value = false
                telemetryTracker.logEvent(ex)
            }
        }

        return result
    }

    /**
     * The caller stays suspended until updateBlockStateAction resumes this continuation. It must
     * resume exactly once on every path, because a second resume throws IllegalStateException.
     */
    suspend fun updateBlockState(peerUserId: String, isBlocked: Boolean): UpdateChannelBlockedResult = suspendCoroutine{ continuation ->
        viewModelScope.launch {
            updateBlockStateAction(
                isBlock = isBlocked,
                peerUserId = peerUserId,
                channelViewModel = this@ChannelViewModel,
                continuation = continuation
            )
        }
    }

    /**
     * The visible range is widened by threshold on both sides and clamped to the list. For
     * example, range 5..10 with threshold 3 and 12 bubbles gives 2..11. With no range handler,
     * nothing is marked and nothing is notified.
     */
    fun updateCurrentVisibleBubbles(
        threshold: Int = 0,
        predicate: (bubble: MessageBubble) -> Boolean
    ) {
        val bubbles = messageDataSource.currentMessages

        requestDisplayBubblesIndexRangeHandler?.invoke()?.also { displayBubbleRange ->
            val first = max(displayBubbleRange.first - threshold, 0)
            val last = min(displayBubbleRange.last + threshold, bubbles.lastIndex)

            // With an empty list, last is -1, so the loop does not run, but observers are still
            // notified.
            for (i in first..last) {
                bubbles.getOrNull(i)?.apply {
                    if (predicate(this)) {
                        dirty = true
                    }
                }
            }

            messageDataSource.notifyDataSetChanged("updateCurrentVisibleBubbles()")
        }
    }

    /**
     * The caller stays suspended until one of the two branches below resumes the continuation.
     * Each path resumes it exactly once.
     */
    suspend fun updateNotificationState(toEnable: Boolean): UpdateNotificationResult = suspendCoroutine{ continuation ->
        viewModelScope.launch {
            try {
                repository.putChannelMemberSubscription(
                    enable = toEnable
                )
                val toastMsg = if (toEnable) {
                    string(R.string.tds_channel_turn_on_notification_successful)
                } else {
                    string(R.string.tds_channel_turn_off_notification_successful)
                }

                getShowToastHandler()?.invoke(toastMsg, TDSToastType.NORMAL)

                // Update data
                _channel.value = getChannel().value?.also {
                    it.meInMembers?.subscription = toEnable
                }

                // Success is reported only after the toast and the local subscription update.
                continuation.resume(UpdateNotificationResult.Succeed)

            } catch (ex: Throwable) {
                TDSLog.e(TAG, "[updateNotificationState]" + ex.getStackTraceString())
                continuation.resume(UpdateNotificationResult.Failed(ex))
                telemetryTracker.logEvent(ex)
            }
        }
    }

    /**
     * This does nothing when the channel has no value yet.
     */
    fun updateRandomProfile(avatar: String, nickname: String) {
        channel.value?.also { channel ->
            channel.meInMembers?.also { me ->
                me.avatar = avatar
                me.nickname = nickname
            }
            // Reassigning the same mutated instance makes observers fire.
            _channel.value = channel
        }
    }
}

package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSOrderDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSOrderMessageExtra
import kotlinx.coroutines.launch

/**
 * Drives a channel screen: loads the extra data shown in message bubbles, resends failed messages
 * and scrolls to messages, refreshing the visible bubbles as results arrive.
 */
class ChannelViewModel(
    internal val telemetryTracker: TelemetryTracker,
    private val orderDataSource: TDSOrderDataSource?,
    private val campaignDataSource: TDSCampaignDataSource?,
    private val channel: LiveData<TDSChannel>,
    private val channelType: LiveData<TDSChannelType>,
    internal val repository: ChannelRepository,
) : ViewModel(), TDSChannelListener {
    companion object {
        private const val TAG = "ChannelViewModel"
    }

    private val _loadingReplySpec = MutableLiveData<Boolean>()
    private val _isExtraLoading = MutableLiveData<Boolean>()

    /**
     * Must be assigned before requestReplySpec or retrySendingMessageBubble runs, or reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var messageDataSource: MessageDataSource

    /**
     * Picks the loader by content type. Content types not listed here get no extra.
     */
    fun requestExtra(bubble: MessageBubble) {
        val content = bubble.message?.content
        TDSLog.d(TAG, "requestExtra $content")
        when (content) {
            is TDSMessageContentOrder -> {
                // With no order data source nothing loads and the loading flag is left unchanged.
                orderDataSource?.run {
                    _isExtraLoading.value = true
                    loadOrderMessageExtra(
                        content,
                        bubble.isSentByMe,
                        object : TDSCallback<TDSOrderMessageExtra> {
                            override fun onSuccess(response: TDSOrderMessageExtra) {
                                // The cached extra is stored before the refresh so the redrawn
                                // bubbles can read it.
                                channelCache.saveCachedOrderExtra(content, response)
                                // Every visible bubble whose content equals this one is refreshed,
                                // not only the bubble that asked.
                                updateCurrentVisibleBubbles(
                                    predicate = { it.message?.content == content }
                                )
                                _isExtraLoading.value = false
                            }

                            override fun onFailure(throwable: Throwable) {
                                TDSLog.e(TAG, "[requestExtra:TDSMessageContentOrder]" + throwable.getStackTraceString())
                                // Caches an empty extra on failure, so this content still has a
                                // cache entry and its bubbles are redrawn.
                                channelCache.saveCachedOrderExtra(content, TDSOrderMessageExtra())
                                updateCurrentVisibleBubbles(
                                    predicate = { it.message?.content == content }
                                )
                                telemetryTracker.logEvent(throwable)
                                _isExtraLoading.value = false
                            }
                        }
                    )
                }
            }
            is TDSMessageContentCampaign -> {
                // With no campaign data source nothing loads and the loading flag is left
                // unchanged.
                campaignDataSource?.run {
                    _isExtraLoading.value = true
                    loadCampaignMessageExtra(
                        content,
                        object : TDSCallback<TDSCampaignMessageExtra> {
                            override fun onSuccess(response: TDSCampaignMessageExtra) {
                                channelCache.saveCachedCampaignExtra(content, response)
                                updateCurrentVisibleBubbles(
                                    predicate = { it.message?.content == content },
                                    threshold = 3
                                )
                                _isExtraLoading.value = false
                            }

                            override fun onFailure(throwable: Throwable) {
                                TDSLog.e(TAG, "[requestExtra:TDSMessageContentCampaign]" + throwable.getStackTraceString())
                                channelCache.saveCachedCampaignExtra(content, TDSCampaignMessageExtra())
                                updateCurrentVisibleBubbles(
                                    predicate = { it.message?.content == content }
                                )
                                telemetryTracker.logEvent(throwable)
                                _isExtraLoading.value = false
                            }
                        }
                    )
                }
            }
            is TDSMessageContentText -> {
                // Without a channel value the links are not extracted and nothing loads.
                val channelValue = channel.value ?: return
                val urls = content.getLinks(channelValue)
                for (url in urls) {
                    // Starts one coroutine per link. Each one sets the shared loading flag and
                    // clears it in finally, even on failure.
                    viewModelScope.launch {
                        try {
                            _isExtraLoading.value = true
                            repository.getWebPageMeta(url)
                            // No predicate is passed, so all visible bubbles are refreshed.
                            updateCurrentVisibleBubbles()
                        } catch (t: Throwable) {
                            TDSLog.e(TAG, "[requestExtra:TDSMessageContentText]" + t.getStackTraceString())
                            telemetryTracker.logEvent(t)
                        } finally {
                            _isExtraLoading.value = false
                        }
                    }
                }
            }
            is TDSMessageContentCollection -> {
                // A bubble with no message is skipped before the loading flag is touched.
                val message = bubble.message ?: return
                _isExtraLoading.value = true
                getLottery(message, content)
                _isExtraLoading.value = false
            }
            else -> {}
        }
    }

    /**
     * Does nothing if the bubble has no message or the message has no id.
     */
    fun requestReplySpec(bubble: MessageBubble) {
        val msg = bubble.message ?: return
        val messageId = msg.messageId ?: return
        TDSLog.i(TAG, "requestReplySpec replyMsgId: ${msg.replyMsgId}")
        viewModelScope.launch {
            try {
                _loadingReplySpec.value = true
                // The list item is redrawn only when the reply spec was actually set.
                if (setReplyMessageUiSpec(bubble, msg)) {
                    messageDataSource.notifyItemChanged(messageId)
                }
            } catch (t: Throwable) {
                TDSLog.e(TAG, "[requestReplySpec]" + t.getStackTraceString())
                telemetryTracker.logEvent(t)
            } finally {
                _loadingReplySpec.value = false
            }
        }
    }

    fun requestUserInfo(bubble: MessageBubble) {
        // Uses displaySender when present and otherwise sender. Returns if both are null.
        val sender = bubble.message?.displaySender ?: bubble.message?.sender ?: return
        viewModelScope.launch {
            // Bubbles are refreshed only when user info was found.
            if (getUserInfo(bubble) != null) {
                updateCurrentVisibleBubbles(predicate = { it.message?.sender == sender })
            }
        }
    }

    /**
     * Requires a channel, a channel type and enabled click events. If any is missing, the retry is
     * dropped.
     */
    fun retrySendingMessageBubble(bubble: MessageBubble) {
        val channelValue = channel.value ?: return
        val channelTypeValue = channelType.value ?: return
        val message = bubble.message?.takeIf { this.isClickEventEnabled() } ?: return

        // The failed bubble is removed before resending, and the list is refreshed only if the
        // removal took effect.
        if (messageDataSource.removeMessageBubble(bubble)) {
            updateCurrentVisibleBubbles()
        }
        // Images and videos go through their own senders. Every other content type is posted
        // directly.
        when (message.content) {
            is TDSMessageContentImage -> sendImageMessage(bubble, this, message)
            is TDSMessageContentVideo -> sendVideoMessage(this, bubble, channelValue, channelTypeValue, message)
            else -> postMessage(message)
        }
    }

    enum class ScrollType {
        OPEN_FROM_DEFAULT,
    }

    fun scrollToMessage(
        msgId: String,
        scrollType: ScrollType?,
        offset: Int,
        animateHighlight: Boolean
    ) {
        // Runs in viewModelScope, so the scroll is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            scrollToMessageSuspendable(msgId, scrollType, offset, animateHighlight)
        }
    }
}

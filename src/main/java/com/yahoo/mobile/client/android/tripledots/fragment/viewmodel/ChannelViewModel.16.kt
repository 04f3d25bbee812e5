package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.PageToken
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.BubbleSender
import com.yahoo.mobile.client.android.tripledots.model.ServiceThrottleType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.ScrollTarget
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.now
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal class ChannelViewModel(
    private val repository: ChannelRepository,
    private val bubbleSender: BubbleSender,
    private val telemetryTracker: TelemetryTracker,
    private val isTopicPreviewMode: Boolean,
) : ViewModel(), TDSChannelListener {

    // region Properties

    private var activeFetchDataJob: Job? = null
    /**
     * viewModelScope runs on the main thread, so these callbacks are invoked there.
     */
    var onErrorOccurred: ((Throwable) -> Unit)? = null
    var onTopicPreviewErrorOccurred: ((Throwable) -> Unit)? = null

    private val _showLoading = MutableLiveData<Boolean>()
    private val _refreshHint = MutableLiveData<Boolean>()
    private val _isChannelLoading = MutableLiveData<Boolean>()
    private val _isMessageLoading = MutableLiveData<Boolean>()

    private lateinit var messageDataSource: MessageDataSource

    // endregion

    // region Public functions

    fun refreshChannel() {
        viewModelScope.launch {
            try {
                _isChannelLoading.value = true
                // supervisorScope keeps one failing child coroutine from cancelling its siblings.
                // Exceptions thrown by the block itself still reach the catch below.
                supervisorScope {
                    refreshChannelInScope()
                }
            } catch (exception: Throwable) {
                TDSLog.e("ChannelViewModel", "[refreshChannel]${exception.getStackTraceString()}")
                onErrorOccurred?.invoke(exception)
                telemetryTracker.logEvent(exception)
            } finally {
                _isChannelLoading.value = false
            }
        }
        // These run right away, without waiting for the launched refresh to finish.
        refreshBubbles()
        scrollToDefaultMessageIfNeeded()
    }

    fun refreshChannelData() {
        viewModelScope.launch {
            try {
                _isChannelLoading.value = true
                getChannelWithInitialData()
            } catch (exception: Throwable) {
                TDSLog.e("ChannelViewModel", "[refreshChannelData]${exception.getStackTraceString()}")
                onErrorOccurred?.invoke(exception)
                telemetryTracker.logEvent(exception)
            } finally {
                _isChannelLoading.value = false
            }
        }
    }

    fun refreshOrScrollToBottom() {
        // Refresh when a refresh hint is pending or a next page can load. Otherwise only scroll to
        // the bottom.
        if (_refreshHint.value == true || canLoadNextPage()) {
            refreshBubbles()
            _refreshHint.value = false
        } else {
            autoScrollHelper.scrollTo(ScrollTarget.Bottom)
        }
    }

    fun refreshTopicChannel() {
        // The job is kept here while it runs and cleared in the finally block.
        activeFetchDataJob = viewModelScope.launch {
            try {
                _showLoading.value = true
                _isChannelLoading.value = true
                // Skip the fetch while messages are already being loaded.
                if (_isMessageLoading.value != true) {
                    _isMessageLoading.value = true
                    // A channel that is already loaded is reused. Otherwise it is fetched first.
                    val channel = channel.value ?: getChannelWithInitialData()
                    // If the throttle check throws, the load is skipped and the error goes to the
                    // catch below.
                    repository.checkServiceThrottle(ServiceThrottleType.GetMessage)
                    messageDataSource.loadTopicChannelPreViewMessage(
                        channel,
                        LoadMoreDirection.PrevPage,
                        PageToken.ByTimestamp(now()),
                        false,
                        isTopicPreviewMode)
                }
            } catch (exception: Throwable) {
                // Cancelling this job throws CancellationException, which is logged at info level
                // and not reported as a topic preview error.
                if (exception is CancellationException) {
                    TDSLog.i("ChannelViewModel", "refreshTopicChannel(): cancelled.")
                } else {
                    TDSLog.e("ChannelViewModel", "[refreshTopicChannel]${exception.getStackTraceString()}")
                    onTopicPreviewErrorOccurred?.invoke(exception)
                    telemetryTracker.logEvent(exception)
                }
            } finally {
                // This runs on success, failure and cancellation, so the loading flags never stay
                // set.
                _showLoading.value = false
                _isChannelLoading.value = false
                activeFetchDataJob = null
                _isMessageLoading.value = false
            }
        }
    }

    // endregion

    // region MessageBubble manipulation

    fun removeAttachedMessage(message: TDSMessage) {
        // Only the last bubble is checked. It is removed only if it is ATTACHED and wraps this
        // same message.
        messageDataSource.currentMessages.lastOrNull()?.let {
            (it.takeIf { it.sendingStatus == MessageBubble.SendingStatus.ATTACHED && it.message == message })
        }?.let {
            if (messageDataSource.removeMessageBubble(it)) {
                messageDataSource.clearAttachedMessage()
                updateCurrentVisibleBubbles()
            }
        }
    }

    fun removeMessageBubble(bubble: MessageBubble) {
        // An ATTACHED bubble is dropped by clearing the attached message. Any other bubble
        // refreshes the view only when its removal succeeds.
        when (bubble.sendingStatus) {
            MessageBubble.SendingStatus.ATTACHED -> {
                messageDataSource.clearAttachedMessage()
                updateCurrentVisibleBubbles()
            }
            else -> {
                if (messageDataSource.removeMessageBubble(bubble)) {
                    updateCurrentVisibleBubbles()
                }
            }
        }
    }

    fun reply(bubble: MessageBubble) {
        // A bubble without a message cannot be replied to.
        val message = bubble.message ?: return
        viewModelScope.launch {
            try {
                // Reply failures are only logged, not passed to onErrorOccurred or telemetry.
                bubbleSender.reply(message)
            } catch (exception: Throwable) {
                TDSLog.e("ChannelViewModel", "[reply]${exception.getStackTraceString()}")
            }
        }
    }

    fun reportAbuse(bubble: MessageBubble) {
        // defaultAbuseReport is used when no delegate is set or the delegate call yields null.
        // Bubbles without a message id are ignored.
        bubble.message?.messageId?.let { messageId ->
            TDSEnvironment.config.abuseReportDelegate?.reportAbuseMessage(messageId)
                ?: defaultAbuseReport(messageId)
        }
    }

    // endregion

    enum class LoadMoreDirection {
        PrevPage,
        NextPage,
        BiDirection,
    }
}

package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.BubbleSender
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.coroutines.launch

private const val TAG = "ChannelViewModel"

class ChannelViewModel : ViewModel(), TDSChannelListener {

    /**
     * Errors are reported from viewModelScope coroutines, which resume on the main dispatcher.
     */
    var onErrorOccurred: ((Throwable) -> Unit)? = null

    private val channelDelegate: TDSChannelDelegate?

    private val telemetryTracker: TelemetryTracker

    val channel: LiveData<TDSChannel>

    val channelType: LiveData<TDSChannelType>

    private val _hasSentMessage = MutableLiveData(false)

    private val bubbleSender: BubbleSender

    companion object

    fun postImageMessage(imagePath: String) {
        // Returns without any error while the channel or its type has not loaded yet. The same
        // holds for the other post methods.
        val channel = channel.value ?: return
        val type = channelType.value ?: return

        // The bubble is created first, so the upload and the send both work on the same bubble.
        val pendingBubble = MessageBubble.createImageUploadingBubble(imagePath)
        viewModelScope.launch {
            try {
                // The upload must finish before sendImage runs. A failure in either one goes to
                // the catch block.
                uploadAndUpdateImageMessage(pendingBubble)
                bubbleSender.sendImage(channel, type, pendingBubble)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[postImageMessage]${e.getStackTraceString()}")
                telemetryTracker.logEvent(e)
                onErrorOccurred?.invoke(e)
            }
        }
    }

    /**
     * Post a message.
     * @param message the [TDSMessage] to send.
     */
    fun postMessage(message: TDSMessage) {
        val channel = channel.value ?: return
        val type = channelType.value ?: return
        // This is set before the broadcast check, so it becomes true even when the send is
        // refused.
        _hasSentMessage.value = true

        // Broadcast channels accept messages only from their owner. Anyone else gets an error
        // through onErrorOccurred, and nothing is launched or sent.
        if (type == TDSChannelType.BROADCAST && !channel.isOwner()) {
            val code = TDSErrorCode.IM_FORBIDDEN_SEND_MESSAGE_TO_OTHERS_ACTIVITY_CHANNEL
            onErrorOccurred?.invoke(
                TDSRequestException.Factory.createRequestException(code.code, code.message)
            )
            return
        }

        viewModelScope.launch {
            try {
                bubbleSender.sendMessage(channel, type, message)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[postMessage]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Post messages.
     * @param messages List of [TDSMessage] to send.
     */
    fun postMessages(messages: List<TDSMessage>) {
        val channel = channel.value ?: return
        val type = channelType.value ?: return
        // The flag is set even when messages is empty.
        _hasSentMessage.value = true

        viewModelScope.launch {
            try {
                bubbleSender.sendMessages(channel, type, messages)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[postMessages]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Schedule send messages.
     * @param timeToSend the timing to send a scheduled message.
     * @param messages list of [TDSMessage] to send.
     */
    suspend fun postScheduleMessage(
        timeToSend: Long,
        messages: List<TDSMessage>,
        resultCallback: TDSCallback<Unit>?
    ) {
        val channel = channel.value ?: return
        val type = channelType.value ?: return

        // This launches into viewModelScope and returns before sending finishes. The result
        // arrives only through resultCallback, which is never called when the channel or type is
        // missing.
        viewModelScope.launch {
            try {
                bubbleSender.sendMessages(channel, type, messages, timeToSend)
                resultCallback?.onSuccess(Unit)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[postScheduleMessage]${e.getStackTraceString()}")
                telemetryTracker.logEvent(e)
                resultCallback?.onFailure(e)
            }
        }
    }

    fun postStyleableMessage(content: TDSMessageContentText) {
        val channel = channel.value ?: return
        viewModelScope.launch {
            try {
                // Without a delegate, this stops with no error reported.
                val delegate = channelDelegate ?: return@launch
                val message = content.createMessage()

                // The pending bubble is appended before the styleable content is built and posted.
                val bubble = bubbleSender.appendPendingStyleableMessage(channel, message)
                createStyleableContentAndPost(content, bubble, delegate)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[postStyleableMessage]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

}

package com.yahoo.mobile.client.android.tripledots.manager

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.exception.NullOrEmptyMessageIdException
import com.yahoo.mobile.client.android.tripledots.fragment.repository.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.model.TDSVideo
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameVideoUploadResult
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageViewUiSpec
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Sends the messages of one channel: it shows each outgoing message as a sending bubble, sends it
 * through the [repository] and reports the bubble as sent or failed. It also keeps the message the
 * user is replying to; the next message sent immediately is sent as a reply to it.
 */
internal class BubbleSender(
    private val repository: ChannelRepository,
    private val messageDataSource: MessageDataSource,
    private val onBubbleSent: (MessageBubble) -> Unit,
    private val onBubbleSendError: (MessageBubble, Throwable) -> Unit,
    private val onMessageAppended: () -> Unit,
    private val logSendMessage: (TDSMessage?) -> Unit,
    private val mediaUploader: MediaUploader,
    private val uploadVideoBubbleManager: UploadVideoBubbleManager
) {

    private val repliedMessage = MutableLiveData<ReplyMessageViewUiSpec?>()

    fun getRepliedMessage(): LiveData<ReplyMessageViewUiSpec?> = repliedMessage

    fun clearRepliedMessage() {
        repliedMessage.value = null
    }

    /**
     * Shows [message] as the reply preview. A message without an id or a sender nickname cannot be
     * replied to and leaves the preview as it is.
     */
    suspend fun reply(message: TDSMessage) {
        val spec = ReplyMessageViewUiSpec(
            replyMessage = message,
            nickname = repository.getNickname(message),
            isReplyToMe = message.isSentByMe
        )
        if (spec.isValid()) {
            repliedMessage.value = spec
        }
    }

    /**
     * Recalls [message] for everyone in the channel.
     */
    suspend fun recall(message: TDSMessage) {
        val messageId = message.messageId
        if (messageId.isNullOrEmpty()) {
            throw NullOrEmptyMessageIdException()
        }
        repository.deleteMessage(messageId)
    }

    suspend fun sendMessage(channel: TDSChannel, type: TDSChannelType, message: TDSMessage) {
        val bubble = appendSendingBubble(channel, message)
        try {
            repository.sendMessageBubble(type, bubble)
            onBubbleSent(bubble)
            logSendMessage(message)
        } catch (e: Throwable) {
            onBubbleSendError(bubble, e)
        }
    }

    /**
     * Sends [messages] together. With [timeToSend] they are scheduled instead: scheduled messages
     * are not shown in the list, and a failure is thrown to the caller.
     */
    suspend fun sendMessages(
        channel: TDSChannel,
        type: TDSChannelType,
        messages: List<TDSMessage>,
        timeToSend: Long? = null
    ) {
        if (timeToSend != null) {
            repository.sendMessageBubbles(type, messages.map { MessageBubble(it) }, timeToSend)
            return
        }
        val bubbles = messages.map { appendSendingBubble(channel, it) }
        try {
            repository.sendMessageBubbles(type, bubbles)
            bubbles.forEach {
                onBubbleSent(it)
                logSendMessage(it.message)
            }
        } catch (e: Throwable) {
            bubbles.forEach { onBubbleSendError(it, e) }
        }
    }

    /**
     * Sends an image bubble that is already in the list (its upload appended it).
     */
    suspend fun sendImage(channel: TDSChannel, type: TDSChannelType, bubble: MessageBubble) {
        bubble.setSendingStatus(MessageBubble.SendingStatus.SENDING)
        try {
            repository.sendMessageBubble(type, bubble)
            onBubbleSent(bubble)
            logSendMessage(bubble.message)
        } catch (e: Throwable) {
            onBubbleSendError(bubble, e)
        }
    }

    /**
     * Puts the uploaded video [result] into the uploading [bubble] and sends it. A failure is
     * thrown to the caller, which keeps the video for a retry.
     */
    suspend fun sendVideoBubble(
        channel: TDSChannel,
        type: TDSChannelType,
        bubble: MessageBubble,
        result: PixelFrameVideoUploadResult
    ) {
        (bubble.message?.content as? TDSMessageContentVideo)?.apply {
            pixelframeId = result.id
            src = TDSVideo(result.url, result.width, result.height)
            resizeVideos = result.resizeVideos?.map { it.toTDSVideo() }
            thumbnail = result.thumbnail?.toTDSVideoThumbnail()
        }
        resendBubble(type, bubble)
    }

    /**
     * Sends a bubble that is already in the list again; a failure is thrown to the caller.
     */
    suspend fun resendBubble(type: TDSChannelType, bubble: MessageBubble) {
        bubble.setSendingStatus(MessageBubble.SendingStatus.SENDING)
        repository.sendMessageBubble(type, bubble)
        onBubbleSent(bubble)
    }

    /**
     * Shows [message] as a sending bubble while its styled content is being made, and returns it.
     */
    fun appendPendingStyleableMessage(channel: TDSChannel, message: TDSMessage): MessageBubble =
        appendSendingBubble(channel, message)

    /**
     * Starts uploading the video at [uri] and shows it as an uploading bubble. The returned updater
     * reports the upload's progress and state; [callback] is told whether the video was sent.
     */
    suspend fun sendUploadingVideoBubble(
        channel: TDSChannel,
        uri: Uri,
        callback: TDSCallback<Uri>
    ): MediaUploader.UploadStateUpdater {
        val task = mediaUploader.upload(
            uri = uri,
            mediaType = MediaUploader.MediaType.Video,
            channelType = channel.type ?: TDSChannelType.UNKNOWN
        )
        val updater = MediaUploader.UploadStateUpdater(task, callback)
        val message = TDSMessageContentVideo(thumbnail = null).apply {
            setLocalVideoUri(uri)
            localThumbnailPath = updater.localThumbnailPath
        }.createMessage()
        val bubble = appendSendingBubble(channel, message)
        uploadVideoBubbleManager.addUploadingBubble(task, bubble)
        return updater
    }

    /**
     * Shows [message] at the end of the list as the current user's sending bubble. A message sent
     * while a reply preview is shown becomes a reply to that message, and the preview closes.
     */
    private fun appendSendingBubble(channel: TDSChannel, message: TDSMessage): MessageBubble {
        message.sentByMe = true
        val bubble = MessageBubble(message, MessageBubble.SendingStatus.SENDING)
        repliedMessage.value?.let {
            message.replyMsgId = it.replyMessage.messageId
            bubble.replyMessageViewUiSpec = it
            clearRepliedMessage()
        }
        if (messageDataSource.appendMessageBubble(channel, bubble)) {
            onMessageAppended()
        }
        return bubble
    }
}

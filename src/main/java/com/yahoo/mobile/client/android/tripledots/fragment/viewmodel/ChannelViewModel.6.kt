package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSMessageStartPosition
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.PageToken
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.UploadVideoBubbleManager
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSystem
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.ui.ScrollTarget
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import kotlinx.coroutines.launch

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
class ChannelViewModel(
    private val channelId: String,
    internal val spec: TDSChannelTabUiSpec,
    internal val tracker: ChannelTracker,
    internal val isTopicPreviewMode: Boolean
) : ViewModel(), TDSChannelListener {

    private lateinit var headerConfig: LiveData<ChannelHeaderConfig>

    internal lateinit var _showLoading: MutableLiveData<Boolean>
    internal val _channel = MutableLiveData<TDSChannel?>()
    private val channel: LiveData<TDSChannel?> = _channel
    private lateinit var channelType: LiveData<TDSChannelType>

    internal lateinit var repository: ChannelRepository
    lateinit var messageDataSource: MessageDataSource

    private lateinit var _refreshHint: MutableLiveData<Boolean>
    private lateinit var uploadVideoBubbleManager: UploadVideoBubbleManager

    enum class LoadMoreDirection {
        PrevPage, NextPage, BiDirection
    }

    enum class ScrollType {
        OPEN_FROM_DEFAULT,
    }

    internal suspend fun loadMessagesForFirstPage(channel: TDSChannel) {
        val messages = messageDataSource.getCurrentMessages()
        when {
            messages.isEmpty() -> {
                val lastViewedScrollTarget = autoScrollHelper.lastViewedScrollTarget
                val timestamp = channel.lastReadTimestamp
                val defaultScrolledToMessageId = spec.defaultScrolledToMessageId
                // A null start position counts as "not unread".
                val unread =  spec.messageStartPosition?.let { it == TDSMessageStartPosition.UNREAD } ?: false
                when {
                    lastViewedScrollTarget != null -> {
                        scrollToMessageSuspendable(
                            lastViewedScrollTarget.id,
                            ScrollType.OPEN_FROM_DEFAULT,
                            offset = lastViewedScrollTarget.offsetFromTop,
                            animateHighlight = lastViewedScrollTarget.animateHighlight
                        )
                        // Clear the saved position once it has been applied so that a later
                        // refresh does not jump back to it.
                        autoScrollHelper.lastViewedScrollTarget = null
                    }
                    // The default message is only a scroll target outside preview mode and when it
                    // exists for the current user. Otherwise this falls through to a normal page
                    // load.
                    defaultScrolledToMessageId != null && !isPreviewMode &&
                        checkMessageExistedForCurrentUser(defaultScrolledToMessageId, false) -> {
                        scrollToMessageSuspendable(defaultScrolledToMessageId, ScrollType.OPEN_FROM_DEFAULT)
                    }
                    else -> {
                        // This shadows the property. Topic preview is also treated as preview when
                        // loading pages.
                        val isPreviewMode = isPreviewMode || isTopicPreviewMode
                        // Load around the last-read timestamp in both directions only when the
                        // spec asks to start at unread and the channel has a timestamp. Otherwise
                        // load the previous page.
                        if (unread && timestamp != null) {
                            loadMessages(LoadMoreDirection.BiDirection, PageToken.ByTimestamp(timestamp),
                                isRefresh = false, isPreview = isPreviewMode)
                        } else {
                            loadMessages(LoadMoreDirection.PrevPage, PageToken.ByMessageId(""),
                                isRefresh = false, isPreview = isPreviewMode)
                        }
                    }
                }
            }
            else -> {
                // Messages are already cached, so no load runs and the spinner is hidden here.
                _showLoading.value = false
                // Show a refresh hint when a newer displayable message exists than the last sent one on screen
                messages.findLast { it.sendingStatus == MessageBubble.SendingStatus.SENT }
                    ?.message
                    ?.messageId
                    ?.let { latestDisplayedMessageId ->
                        repository.getLatestMessageOrNull()?.let { latest ->
                            if (latest.messageId != latestDisplayedMessageId &&  latest.content?.shouldDisplayInChannel() == true) {
                                // This is only ever set to true here. It stays false when the
                                // newest message is the one on screen or is not displayable in the
                                // channel.
                                _refreshHint.value = true
                            }
                        }
                    }
                messageDataSource.notifyDataSetChanged("loadMessagesForFirstPage")
            }
        }
    }

    internal fun loadStickersIfNeeded(channelType: TDSChannelType) {
        // Stickers are skipped entirely while the preference is off.
        if (!PreferenceUtils.enableStickers) {
            return
        }

        viewModelScope.launch {
            loadStickers(channelType, this@ChannelViewModel)
        }
    }

    private fun logSendMessage(message: TDSMessage?) {
        if (message == null) {
            return
        }

        // Messages without a type are not tracked.
        val messageType = message.type ?: return
        val channel = channel.value
        val channelType = channelType.value
        when (channelType) {
            TDSChannelType.GROUP -> {
                // Group events get empty strings for a missing category or subject. Other channel
                // types pass the nullable values through.
                tracker.logGroupChannelMessageSend(messageType, channel?.category?.id.orEmpty(),
                    channel?.subject.orEmpty(), channelId)
            }
            else -> {
                tracker.logSendMessage(channel?.id, channel?.subject, messageType)
            }
        }
    }

    private fun modifyChannel(channel: TDSMessageContentSystem.Channel) {
        val currentChannel = this@ChannelViewModel.channel.value
        val updatedChannel = currentChannel?.run {
            // Null fields in the update keep the current values, and an empty endTs counts as
            // absent. For example, endTs "" leaves the existing endTs in place. With no current
            // channel, the channel becomes null.
            this.copy(
                subject = channel.subject ?: subject,
                imageUrl = channel.imageUrl ?: imageUrl,
                endTs = channel.endTs?.let { if (it.isNotEmpty()) it else null } ?: endTs)
        }
        _channel.value = updatedChannel
        val config = headerConfig.value
        // Keep the header in step with the updated channel's subject and endTs.
        updateHeaderConfig(config?.copy(
            subject = updatedChannel?.subject, endTs = updatedChannel?.endTs
        ))
        messageDataSource.notifyDataSetChanged("modifyChannel()")
    }

    private fun refreshBubbles() {
        // The scroll target is scheduled before the reload starts. Preview always goes to the
        // bottom. Otherwise it uses the last viewed position, or the last read message when there
        // is none.
        if (isPreviewMode) {
            autoScrollHelper.scheduleNextScrollTo(ScrollTarget.Bottom)
        } else {
            val lastViewedScrollTarget = autoScrollHelper.lastViewedScrollTarget
            if (lastViewedScrollTarget == null) {
                autoScrollHelper.scheduleNextScrollTo(ScrollTarget.LastReadMessage())
            } else {
                autoScrollHelper.scheduleNextScrollTo(lastViewedScrollTarget)
            }
        }
        viewModelScope.launch {
            loadMessages(LoadMoreDirection.PrevPage, PageToken.ByMessageId(""), isRefresh = true,
                isPreview = isPreviewMode || isTopicPreviewMode)
        }
    }

    private fun sendImageMessage(targetBubble: MessageBubble, viewModel: ChannelViewModel, newMessage: TDSMessage) {
        val imagePath = targetBubble.localImagePath
        // Nothing is sent when the bubble has no local image path.
        if (!imagePath.isNullOrEmpty()) {
            // An image that already has a remote URL is posted as is. Otherwise it is uploaded
            // from the local path.
            if ((newMessage.content as? TDSMessageContentImage)?.src?.url.orEmpty().isNotEmpty()) {
                viewModel.postMessage(newMessage)
            } else {
                viewModel.postImageMessage(imagePath)
            }
        }
    }

    private fun sendVideoMessage(
        viewModel: ChannelViewModel,
        targetBubble: MessageBubble,
        channel: TDSChannel,
        channelType: TDSChannelType,
        newMessage: TDSMessage
    ) {
        // The cast throws if the content is not video, so callers must pass a video message.
        val videoContent = newMessage.content as TDSMessageContentVideo
        // An already uploaded video re-appends the bubble and retries the send. Otherwise the
        // pending upload is looked up by thumbnail path, and nothing happens if none is found.
        if (videoContent.src?.url.orEmpty().isNotEmpty()) {
            viewModel.messageDataSource.appendMessageBubble(channel, targetBubble)
            viewModel.viewModelScope.launch {
                retrySendVideo(viewModel, channel, channelType, targetBubble)
            }
        } else {
            val uploadInfo = videoContent.localThumbnailPath?.let {
                viewModel.uploadVideoBubbleManager.getPendingRetryVideo(it)
            }
            uploadInfo?.let {
                viewModel.postVideoMessage(it.uri, it.callback)
            }
        }
    }

}

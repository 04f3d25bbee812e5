package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.CustomData
import com.yahoo.mobile.client.android.tripledots.model.toUpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.model.stackTraceString
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSystem
import com.yahoo.mobile.client.android.tripledots.model.recall
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import kotlinx.coroutines.launch

/**
 * Receives channel events as TDSChannelListener and turns them into view state.
 */
class ChannelViewModel : ViewModel(), TDSChannelListener {

    // region Channel Listener

    override fun onMemberKicked(channelId: String, userIds: List<String>) {
        viewModelScope.launch {
            // Other members being kicked is ignored here; only the current user's removal triggers
            // a refresh.
            if (UserProfileRegistry.currentRegisterId in userIds) {
                refreshChannelData()
            }
        }
    }

    override fun onMessageRecalled(
        channelId: String,
        recallMessageId: String,
        recallStatus: TDSMessage.RecallStatus?
    ) {
        // With duplicates, the newest bubble with this id wins. An unknown id changes nothing.
        val bubble =
            messageDataSource.currentMessages.lastOrNull { it.message?.messageId == recallMessageId }
                ?: return

        bubble.message?.recall(recallStatus)

        // The recall mutated the message in place, so only a redraw of the matching visible
        // bubbles is needed.
        updateCurrentVisibleBubbles { it.message?.messageId == recallMessageId }
    }

    override fun onMessageReceived(
        channelId: String,
        channelType: TDSChannelType,
        message: TDSMessage
    ) {
        TDSLog.i("ChannelViewModel", "onMessageReceived: $channelId, message: $message")

        // Read Info update
        putReadInfo(message.sendTime, channel.value.toUpdateReadInfoType())

        // System message
        val content = message.content
        if (content is TDSMessageContentSystem) {
            TDSLog.i("ChannelViewModel", "onMessageReceived: $channelId, ${content.action}")
            // Channel updates, mute, unmute and emoji-count actions return early and are never
            // appended. Announcement actions and unknown actions fall through and are appended
            // like normal messages.
            when (content.action) {
                TDSMessageContentSystem.Action.UPDATE_CHANNEL.value -> {
                    // Update Channel Info
                    content.channel?.let { modifyChannel(it) }
                    return
                }
                TDSMessageContentSystem.Action.ADD_CHANNEL_ANNOUNCEMENT.value -> {
                    updateAnnouncement(content.announcements, AnnouncementStatus.Insert)
                    _addingAnnouncement.value = false
                }
                TDSMessageContentSystem.Action.UPDATE_CHANNEL_ANNOUNCEMENT.value -> {
                    updateAnnouncement(content.announcements, AnnouncementStatus.Update)
                }
                TDSMessageContentSystem.Action.DELETE_CHANNEL_ANNOUNCEMENT.value -> {
                    updateAnnouncement(content.announcements, AnnouncementStatus.Delete)
                    _deletingAnnouncement.value = false
                }
                TDSMessageContentSystem.Action.MUTE_CHANNEL_MEMBER.value -> {
                    // Only the muted user's own input panel changes; other members' mutes are
                    // ignored.
                    if (content.userId == UserProfileRegistry.currentRegisterId) {
                        _inputPanelStatus.value = KeyboardPanel.Status.MUTED
                    }
                    return
                }
                TDSMessageContentSystem.Action.UNMUTE_CHANNEL_MEMBER.value -> {
                    if (content.userId == UserProfileRegistry.currentRegisterId) {
                        _inputPanelStatus.value = KeyboardPanel.Status.INITIAL
                    }
                    return
                }
                TDSMessageContentSystem.Action.UPDATE_EMOJI_COUNT.value -> {
                    val emojiData = content.customData
                    if (emojiData is CustomData.UpdateEmoji) {
                        val target = emojiData.messageId
                        val targetMessage = messageDataSource
                            .findMessageBubbleByMessageId(target)
                            ?.message
                        // Counts for a message that is not loaded are dropped.
                        if (targetMessage != null) {
                            targetMessage.updateFeeling(
                                message.isSentByMe,
                                emojiData.myFeeling,
                                getFeelingsConverter().toMap(emojiData.feelings)
                            )
                            messageDataSource.notifyItemChanged(target)
                        }
                    }
                    return
                }
            }
        }

        // Event message
        if (content is TDSMessageContentEvent) {
            getLottery(message, content)
        }

        // Append the message if required
        appendReceivedMessageIfRequired(message)
    }

    override fun onReadInfoUpdated(channelId: String, userId: String, readTimestamp: Long) {
        // Only another member's read time in a single channel marks my messages read. My own read
        // updates are ignored.
        if (channelType.value == TDSChannelType.SINGLE &&
            userId != UserProfileRegistry.currentRegisterId
        ) {
            // Cache Read info
            channelCache.saveCachedReadInfo(userId, readTimestamp)
            // Update UI
            messageDataSource.markMyMessageAsRead()
            messageDataSource.notifyDataSetChanged("onReadInfoUpdated()")
        }
    }

    override fun onSettingUpdated(channelId: String) {
        refreshChannelData()
    }

    // endregion

    enum class AnnouncementStatus {
        Update,
        Delete,
        Insert
    }

    // region Block users

    fun postBlockUser(ids: List<String>) {
        viewModelScope.launch {
            try {
                service.postBlockUser(ids)
            } catch (error: Throwable) {
                TDSLog.e("ChannelViewModel", "[postBlockUser]" + error.stackTraceString)
                telemetryTracker.logEvent(error)
                onErrorOccurred?.invoke(error)
            }
        }
    }

    // endregion

    // region Channel Feeling
    fun postChannelFeelingCounts(feeling: ChannelFeeling) {
        viewModelScope.launch {
            try {
                // Sent without waiting. A failure is only logged, and the local increment below is
                // kept.
                repository.postChannelFeelingCounts(channelId, feeling.id)
            } catch (error: Throwable) {
                TDSLog.e("ChannelViewModel", "[postChannelFeeling]" + error.stackTraceString)
            }
        }

        // With no header config, the request is still sent but nothing changes locally.
        val config = _headerConfig.value ?: return
        val counts = channelFeelingCounts.value

        val clickedFeeling = counts?.firstOrNull { it.id == feeling.id } ?: feeling

        // Mutates the object held in the counts list, or the passed feeling when the list lacks
        // it.
        clickedFeeling.count++

        val topFeeling = counts?.maxByOrNull { it.count } ?: clickedFeeling
        // Ties go to the clicked feeling. With A=5 and B=4, clicking B makes B=5. maxByOrNull may
        // return A, but 5 >= 5, so the header shows B.
        if (clickedFeeling.count >= topFeeling.count) {
            _headerConfig.value = config.copy(channelFeeling = clickedFeeling)
        } else {
            _headerConfig.value = config.copy(channelFeeling = topFeeling)
        }
    }
    // endregion
}

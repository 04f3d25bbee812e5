package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.BubbleSender
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.isAdmin
import com.yahoo.mobile.client.android.tripledots.model.isAnonymous
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ChannelViewModel(
    val channelId: String,
    private val spec: TDSChannelTabUiSpec,
    private val telemetryTracker: TelemetryTracker,
    private val service: BaseCoreService
) : ViewModel(), TDSChannelListener {

    /**
     * Emits only when the channel is found. For a null channel nothing is emitted and no listener
     * is registered. Registration uses the channel's own id.
     */
    val channel: LiveData<TDSChannel?> = liveData {
        val channel: TDSChannel? = service.getChannel(channelId)

        channel?.run {
            service.registerChannelListener(this@ChannelViewModel, id)
            emit(this)
        }
    }

    private val channelType: LiveData<TDSChannelType?> = channel.map { channel: TDSChannel? ->
        channel?.type
    }

    private val _inputPanelStatus = MutableLiveData<KeyboardPanel.Status>()

    private val _previewMode: MutableLiveData<Boolean> = MutableLiveData()

    private val repository: ChannelRepository = ChannelRepository(service.adapter)

    private val bubbleSender: BubbleSender = BubbleSender(spec, telemetryTracker, repository, service)

    enum class AnnouncementStatus {
        Update,
        Delete,
        Insert
    }

    suspend fun handleMediaMessageIfRequired(
        messages: List<TDSMessage>,
        callback: ProgressCallback<Unit>?
    ): List<TDSMessage> {
        // Works on a copy, so replacements never touch the caller's list.
        val list: MutableList<TDSMessage> = messages.toMutableList()
        val mediaSize: Int = list.count { message: TDSMessage ->
            message.content is TDSMessageContentVideo || message.content is TDSMessageContentImage
        }
        var progress = 0
        // With no image or video, progress jumps straight to 95, since the loop below reports
        // nothing for other content.
        if (mediaSize == 0) {
            callback?.onProgressUpdated(95)
        }
        for (i: Int in list.indices) {
            val message: TDSMessage = list[i]
            when (val content: TDSMessageContent = message.content) {
                is TDSMessageContentVideo -> {
                    val subCallback: ProgressCallback<Unit> = object : ProgressCallback<Unit> {
                        override fun onProgressUpdated(m: Int) {
                            callback?.onProgressUpdated(m)
                            val completeMessageSize: Int = getNumberOfCompleteMessages(
                                list
                            )
                            // Scales the current upload to 0..95 across all media. Example with
                            // two media items, one already complete and m = 50: ((50 + 1 * 100) *
                            // 95) / (2 * 100) = 71.
                            progress = ((m + completeMessageSize * 100) * 95) / (mediaSize * 100)
                            callback?.onProgressUpdated(progress)
                        }
                    }
                    val videoMessage: TDSMessage? =
                        uploadAndCreateVideoMessage(content, subCallback)
                    // If the upload returns null, the original message stays at this index.
                    videoMessage?.let { list[i] = videoMessage }
                }

                is TDSMessageContentImage -> {
                    uploadAndUpdateImageMessage(MessageBubble(message), needAppend = false)
                    if (mediaSize == 1) {
                        // A single image gets three steps of 20 with a 300 ms pause each, so it
                        // reports 20, 40 and 60.
                        repeat(3) {
                            progress += 20
                            callback?.onProgressUpdated(progress)
                            delay(300)
                        }
                    } else {
                        // Integer share per item, e.g. 95 / 3 = 31. Only the reported value is
                        // capped at 95; progress itself is not.
                        progress += 95 / mediaSize
                        callback?.onProgressUpdated(progress.coerceAtMost(95))
                    }
                }
            }
        }
        return list
    }

    fun hideReplyMessagePreview() {
        bubbleSender.clearRepliedMessage()
    }

    /**
     * Check the channel is blocked or not.
     */
    suspend fun isChannelBlocked(): Boolean {
        // only check 1 on 1 channel
        if (channel.value?.type != TDSChannelType.SINGLE) {
            return false
        }

        // Any failure counts as blocked, including errors unrelated to blocking, because the catch
        // returns true for every Throwable.
        return try {
            val message: String = "fake message which checks the channel is blocked or not"
            // The probe is validated against the id returned here, not against channelId.
            val realChannelId: String = repository.ensureChannelExists(TDSChannelType.SINGLE)
            val content: TDSMessageContentText = TDSMessageContentText(message)
            repository.validateMessage(
                content = content.createMessage(),
                peerUserId = getPeerUserId(),
                badWordTreatment = spec.badWordTreatment,
                channelId = realChannelId
            )

            // Channel is not blocked.
            false
        } catch (e: Throwable) {
            handleValidateError(e)
            true
        }
    }

    fun isClickEventEnabled(): Boolean {
        // A null status counts as enabled; only MUTED disables clicks.
        return _inputPanelStatus.value != KeyboardPanel.Status.MUTED
    }

    fun isPreviewMode(): Boolean {
        // Either the runtime flag or the spec flag turns preview on.
        return _previewMode.value == true || spec.isPreviewMode
    }

    fun leaveChannelIfRequired() {
        // These values stay null until channel has emitted, so nothing is exited before then.
        val channelType: TDSChannelType? = channelType.value
        val channel: TDSChannel? = channel.value
        val isAdmin: Boolean =
            channel?.isAdmin(UserProfileRegistry.getCurrentRegisterId()) ?: false

        // auto exit non-admin group when leave the channel page
        if (channelType == TDSChannelType.GROUP && !isAdmin && spec.enableAutoExitChannel) {
            // The listener is removed before exiting the channel.
            service.unregisterChannelListener(this, channelId)
            exitChannel()
        }
    }

    fun loadAnnouncementDescription(announcement: Announcement) {
        // Without a creator id there is no description to load.
        val creatorId: String = announcement.creatorId ?: return
        val channelType: TDSChannelType? = channelType.value

        if (channelType == TDSChannelType.GROUP || channelType == TDSChannelType.SINGLE) {
            viewModelScope.launch {
                try {
                    val creatorName: String = if (channel.value?.isAnonymous == true) {
                        // Anonymous channels resolve the name through the member list. An empty
                        // result throws here, and that error is caught and logged below.
                        repository.getChannelMembers(channelId, creatorId)[0].nickname
                    } else {
                        repository.getUserInfo(creatorId).nickname
                    }
                    announcement.description = string(
                        R.string.tds_channel_announcements_source,
                        creatorName
                    )
                    // Reached only when the name lookup succeeded.
                    updateAnnouncement(listOf(announcement), AnnouncementStatus.Update)
                } catch (e: Throwable) {
                    TDSLog.e(
                        TAG,
                        "[${::loadAnnouncementDescription.name}]${e.getStackTraceString()}"
                    )
                    telemetryTracker.logEvent(e)
                }
            }
        }
    }

    companion object {
        private const val TAG = "ChannelViewModel"
    }
}

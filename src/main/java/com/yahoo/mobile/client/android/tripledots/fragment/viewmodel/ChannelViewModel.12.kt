package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.manager.UploadVideoBubbleManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.L10nString
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.coroutines.launch

class ChannelViewModel : ViewModel(), TDSChannelListener {

    companion object {
        private const val TAG = "ChannelViewModel"
    }

    private var onErrorOccurred: ((error: Throwable) -> Unit)? = null

    private val service: BaseCoreService
    private val channelId: String

    internal val telemetryTracker: TelemetryTracker
    private val uploadVideoBubbleManager: UploadVideoBubbleManager
    private val channelObserver: Observer<TDSChannel>
    private val isLoadingObserver: Observer<Boolean>

    internal val isTopicPreviewMode: Boolean
    internal val _channel:  MutableLiveData<TDSChannel>

    private val channel: LiveData<TDSChannel>
    private val channelType: LiveData<TDSChannelType>
    internal val _showLoading:  MutableLiveData<Boolean>
    private val _announcementRule:  MutableLiveData<String>
    private val _addingAnnouncement:  MutableLiveData<Boolean>
    private lateinit var mediaUploader: MediaUploader

    internal val repository: ChannelRepository
    internal lateinit var messageDataSource: MessageDataSource

    fun loadAnnouncementRules() {

        viewModelScope.launch {
            try {
                // Unlike the other loaders, a failure here is also passed to onErrorOccurred.
                val rule = repository.getLocalization(L10nString.KeyType.ANNOUNCEMENT_RULES)
                _announcementRule.value = rule
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[loadAnnouncementRules]" + e.getStackTraceString())
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }


    fun loadAnnouncementTitle(announcement: Announcement) {
        announcement.attributes.let {
            // Only CAMPAIGN announcements load a title. Null attributes never match.
            if (it?.msgType == TDSMessageType.CAMPAIGN.value) {
                viewModelScope.launch {
                    loadAnnouncementTitleCoroutine(announcement)
                }
            }
        }

    }

    fun loadMessage(msgId: String): LiveData<LoadMessageResult> {
        // Each call returns its own LiveData, which receives exactly one result. Failures come
        // back as Failed rather than through onErrorOccurred.
        val posLiveData = MutableLiveData<LoadMessageResult>()
        viewModelScope.launch {
            try {
                val message = repository.getMessage(msgId)
                posLiveData.value = LoadMessageResult.Succeed(message)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[loadMessage]" + e.getStackTraceString())
                posLiveData.value = LoadMessageResult.Failed(e)
                telemetryTracker.logEvent(e)
            }
        }
        return posLiveData
    }

    fun makeAsAnnouncement(bubble: MessageBubble) {
        // Bubbles without a message are ignored, and the adding flag is not touched.
        val message = bubble.message ?: return
        viewModelScope.launch {
            try {
                _addingAnnouncement.value = true
                // A blocked channel gets no announcement posted.
                if (!isChannelBlocked()) {
                    repository.postAnnouncement(channelId, Announcement.fromMessage(message))
                }
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[makeAsAnnouncement]" + e.getStackTraceString())
                telemetryTracker.logEvent(e)
            }
        }
    }

    /**
     * Unregister the listener first so no channel callbacks arrive while observers and uploads are
     * being torn down. Reading the lateinit messageDataSource or mediaUploader throws if either
     * was never assigned.
     */
    override fun onCleared() {
        service.unregisterChannelListener(this, channelId)
        channel.removeObserver(channelObserver)
        messageDataSource.isLoadingViewVisible().removeObserver(isLoadingObserver)
        mediaUploader.cancelUploadingTasks()
        uploadVideoBubbleManager.clearAll()
        // Reset so no loading indicator is left showing after the model is cleared.
        _showLoading.value = false
        super.onCleared()
    }


    /**
     * Applies an absolute member count, ignoring repeats of the current total. Only GROUP channels
     * are updated.
     */
    override fun onMemberCountChanged(channelId: String, memberCount: Long) {

        val oldChannel = channel.value
        val channelType = channelType.value ?: TDSChannelType.UNKNOWN

        // skip if memberCount does not change
        if (oldChannel?.memberTotal == memberCount) return

        // For group chat only
        if (channelType == TDSChannelType.GROUP) {
            val newChannel = oldChannel?.copy(memberTotal = memberCount)
            // The updated channel is published before the header request, so the header is built
            // from newChannel. Setting LiveData.value requires the main thread, so these callbacks
            // must arrive there.
            _channel.value = newChannel

            viewModelScope.launch {
                try {
                    val headerConfig = repository.getHeaderConfig(
                        channelType,
                        newChannel,
                        peerUserId,
                        isPreviewMode || isTopicPreviewMode
                    )
                    updateHeaderConfig(headerConfig)
                } catch (e: Throwable) {
                    TDSLog.e(TAG, "[onMemberCountChanged]" + e.getStackTraceString())
                    telemetryTracker.logEvent(e)
                }
            }
        }
    }

    /**
     * Applies a relative change to the member count, with no duplicate check, so each delivered
     * difference is added once. Only GROUP channels are updated.
     */
    override fun onMemberCountDifferenceChanged(channelId: String, difference: Int) {

        val oldChannel = channel.value
        val channelType = channelType.value ?: TDSChannelType.UNKNOWN

        // For group chat only
        if (channelType == TDSChannelType.GROUP) {
            val memberTotal = oldChannel?.memberTotal ?: 0
            // A null channel stays null, and the total is not clamped: 12 members with a
            // difference of -3 gives 9.
            val newChannel = oldChannel?.copy(memberTotal = (memberTotal + difference))
            _channel.value = newChannel

            viewModelScope.launch {
                try {
                    val headerConfig = repository.getHeaderConfig(
                        channelType,
                        newChannel,
                        peerUserId,
                        isPreviewMode || isTopicPreviewMode
                    )
                    updateHeaderConfig(headerConfig)
                } catch (e: Throwable) {
                    TDSLog.e(TAG, "[onMemberCountDifferenceChanged]" + e.getStackTraceString())
                    telemetryTracker.logEvent(e)
                }
            }
        }
    }
}

package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.exception.BlockedChannelException
import com.yahoo.mobile.client.android.tripledots.exception.ExceedVideoUploadSizeException
import com.yahoo.mobile.client.android.tripledots.exception.NullOrEmptyMessageIdException
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.BubbleSender
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.firstErrorMessage
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.hasConversation
import com.yahoo.mobile.client.android.tripledots.model.UpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.coroutines.launch

class ChannelViewModel : ViewModel(), TDSChannelListener {

    var onErrorOccurred: ((Throwable) -> Unit)? = null
    var showToastHandler: ((message: String, type: TDSToastType) -> Unit)? = null
    private lateinit var messageDataSource: MessageDataSource

    private val _isVideoUploading = MutableLiveData<Boolean>(false)
    private val telemetryTracker = TelemetryTracker.shared()

    val channel: LiveData<TDSChannel>

    private val isTopicPreviewMode: Boolean

    private val service: BaseCoreService
    private val repository: ChannelRepository
    private val bubbleSender: BubbleSender

    fun postVideoMessage(uri: Uri, validationCallback: TDSCallback<Uri>) {
        // With no channel value nothing is sent and validationCallback is never called.
        channel.value?.let {
            viewModelScope.launch {
                try {
                    // Set before the send so the flag is already true while the bubble is created;
                    // if the send throws, the catch block resets it to false.
                    _isVideoUploading.value = true
                    val updater = bubbleSender.sendUploadingVideoBubble(it, uri, validationCallback)
                    // Progress is rounded down to a whole percent, e.g. 512 of 2048 bytes gives
                    // 25.
                    updater.progressListener = { tempPrimaryId, uploadedBytes, totalBytes ->
                        val percentage: Int = ((uploadedBytes.toDouble() / totalBytes) * 100).toInt()
                        val updatedMessage = repository.updateUploadingProgress(tempPrimaryId, percentage)
                        messageDataSource.updateLocalMessage(updatedMessage)
                    }
                    // From here on the updater's state listener, not this coroutine, decides when
                    // uploading ends.
                    updater.stateListener = { isUploading ->
                        _isVideoUploading.value = isUploading
                    }
                } catch (e: Throwable) {
                    _isVideoUploading.value = false
                    e.printStackTrace()
                    // An oversize error is turned into a request exception with
                    // TDS_VIDEO_SIZE_ERROR, so the toast, the callback and telemetry all get the
                    // same code and message.
                    if (e is ExceedVideoUploadSizeException) {
                        val errorCode = TDSErrorCode.TDS_VIDEO_SIZE_ERROR
                        val exception = TDSRequestException.Factory.createRequestException(
                            errorCode = errorCode.code,
                            errorMessage = errorCode.message
                        )
                        showToastHandler?.invoke(exception.firstErrorMessage, TDSToastType.ERROR)
                        validationCallback.onFailure(exception)
                        telemetryTracker.logEvent(exception)
                    } else {
                        validationCallback.onFailure(e)
                        // Other errors reach the callback, but only request exceptions are sent to
                        // telemetry.
                        if (e is TDSRequestException) {
                            telemetryTracker.logEvent(e)
                        }
                    }
                }
            }
        }
    }

    // triggerPosition is only used for logging
    fun preloadNextPage(triggerPosition: Int) {
        // Nothing loads unless the data source allows a preload and also has a next-page token.
        if (!messageDataSource.canPreloadNextPage()) {
            return
        }
        messageDataSource.nextPageToken?.let { cursor ->
            TDSLog.d("ChannelViewModel", "preloadNextPage($triggerPosition)")
            viewModelScope.launch {
                loadMessages(
                    LoadMoreDirection.NextPage,
                    cursor,
                    false,
                    isPreviewMode() || isTopicPreviewMode
                )
            }
        }
    }

    // triggerPosition is only used for logging
    fun preloadPrevPage(triggerPosition: Int) {
        // Nothing loads unless the data source allows a preload and also has a previous-page
        // token.
        if (!messageDataSource.canPreloadPrevPage()) {
            return
        }
        messageDataSource.prevPageToken?.let { cursor ->
            TDSLog.d("ChannelViewModel", "preloadPrevPage($triggerPosition)")
            viewModelScope.launch {
                loadMessages(
                    LoadMoreDirection.PrevPage,
                    cursor,
                    false,
                    isPreviewMode() || isTopicPreviewMode
                )
            }
        }
    }

    fun putReadInfo(readTimestamp: Long?, type: UpdateReadInfoType) {
        viewModelScope.launch {
            try {
                // Channels without a conversation skip the read update entirely.
                channel.value?.takeIf { it.hasConversation() }?.run {
                    val prevUnreadCount = this.unreadCount
                    repository.putReadInfo(readTimestamp, type)
                    // The core service is notified only for PAPI updates, and only after the
                    // repository call returns; if that call throws, no notification is sent.
                    if (type == UpdateReadInfoType.PAPI) {
                        TDSCoreServiceManager.getInternalCoreService()
                            .notifyGroupReadUpdated(
                                this@ChannelViewModel.channelId,
                                UserProfileRegistry.requireRegisterId()
                            )
                    }
                }
            } catch (e: Throwable) {
                TDSLog.e("ChannelViewModel", "[putReadInfo]${e.getStackTraceString()}")
                telemetryTracker.logEvent(e)
            }
        }
    }

    fun recall(bubble: MessageBubble) {
        // Bubbles without a message cannot be recalled and are ignored.
        val message = bubble.message ?: return
        viewModelScope.launch {
            try {
                bubbleSender.recall(message)
            } catch (t: Throwable) {
                TDSLog.e("ChannelViewModel", "[recall]${t.getStackTraceString()}")
                // Blocked-channel errors are only logged. A missing message id shows the default
                // toast instead of reaching onErrorOccurred. Only other errors reach the error
                // handler and telemetry.
                when (t) {
                    is BlockedChannelException -> {
                        // no-op
                    }
                    is NullOrEmptyMessageIdException -> {
                        showToastHandler?.invoke(string(R.string.tds_error_message_default), TDSToastType.NORMAL)
                    }
                    else -> {
                        onErrorOccurred?.invoke(t)
                        telemetryTracker.logEvent(t)
                    }
                }
            }
        }
    }

    enum class LoadMoreDirection {
        PrevPage,
        NextPage,
        BiDirection
    }
}

package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.BubbleSender
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader.UploadProgress
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader.UploadState
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader.UploadTask
import com.yahoo.mobile.client.android.tripledots.manager.UploadVideoBubbleManager
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.isFriend
import com.yahoo.mobile.client.android.tripledots.model.isNtkChannel
import com.yahoo.mobile.client.android.tripledots.model.isShoppingChannel
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameVideoUploadResult
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class ChannelViewModel(
    channelModel: LiveData<TDSChannel>,
    channelTypeModel: LiveData<TDSChannelType>
) : ViewModel(), TDSChannelListener {
    var onErrorOccurred: ((Throwable) -> Unit)? = null

    var onSendingMessagePeerBlockedOccurred: ((error: TDSErrorCode) -> Unit)? = null

    var progressUpdateHandler: ((position: Int) -> Unit)? = null

    var showToastHandler: ((msgString: String, toastType: TDSToastType) -> Unit)? = null

    private val telemetryTracker = TelemetryTracker()

    private val channelType: LiveData<TDSChannelType> = channelTypeModel

    val channel: LiveData<TDSChannel> = channelModel


    private val _showLoading = MutableLiveData<Boolean>(false)

    private val _bizConnectEntity = MutableLiveData<TDSBizConnectEntity?>()

    private val _bcSubscription = MutableLiveData<BcSubscription?>()

    private val _channelFeelingCounts = MutableLiveData<List<ChannelFeeling>?>()

    private val _isVideoUploading = MutableLiveData<Boolean?>(false)

    // for video uploading

    private val uploadVideoBubbleManager = UploadVideoBubbleManager()
    private val repository: ChannelRepository = ChannelRepository(dataManager)

    private lateinit var messageDataSource: MessageDataSource

    private val bubbleSender: BubbleSender = BubbleSender()

    private fun handleUploadVideoCompleted(
        task: UploadTask,
        state: UploadState.Completed,
        sendingCallback: TDSCallback<Uri>
    ) {
        // Either early return leaves the task registered and its file in place.
        val ch = channel.value ?: return
        val channelType = this.channelType.value ?: return
        // A result that is not a PixelFrameVideoUploadResult throws here, before the uploading
        // bubble is removed and before the file is deleted below.
        val pixelFrameResult =
            state.result as? PixelFrameVideoUploadResult ?: throw IllegalStateException("video upload error")

        // Captured locally because removeUploadingBubble below runs before the launched send
        // finishes. The coroutine keeps its own reference.
        val videoBubble = uploadVideoBubbleManager.getUploadingBubble(task)
        if (videoBubble != null) {
            // == Send video
            viewModelScope.launch {
                try {
                    bubbleSender.sendVideoBubble(ch, channelType, videoBubble, pixelFrameResult)

                    sendingCallback.onSuccess(task.originalUri)
                    logSendMessage(videoBubble.message)
                } catch (e: Throwable) {
                    TDSLog.e("ChannelViewModel", "[handleUploadVideoCompleted]${getStackTraceString(e)}")

                    // == Cache for video retry

                    pixelFrameResult.url?.let {
                        uploadVideoBubbleManager.addPendingRetryVideo(
                            it,
                            UploadVideoBubbleManager.VideoRetryInfo(task.originalUri, sendingCallback)
                        )
                    }

                    videoBubble.sendingStatus = MessageBubble.SendingStatus.FAILED
                    messageDataSource.notifyDataSetChanged("notifyVideoUploadStateChanged().Completed")

                    telemetryTracker.logEvent(e)
                }
            }
        }

        // == Remove uploading task

        uploadVideoBubbleManager.removeUploadingBubble(task)
        // Runs right after launching the send, whatever the send's outcome.
        task.deleteFileIfRequired()
    }

    private fun handleUploadVideoFailed(
        task: UploadTask,
        state: UploadState.Error,
        sendingCallback: TDSCallback<Uri>
    ) {
        val videoBubble = uploadVideoBubbleManager.getUploadingBubble(task)

        if (videoBubble != null) {
            videoBubble.sendingStatus = MessageBubble.SendingStatus.FAILED
            messageDataSource.notifyDataSetChanged("notifyVideoUploadStateChanged().Error")
        }

        // == Remove uploading task
        uploadVideoBubbleManager.removeUploadingBubble(task)

        // == Toast
        showToastHandler?.invoke(string(R.string.tds_error_message_default), TDSToastType.ERROR)

        // Falls back to a new exception so the callback always receives a non-null error.
        sendingCallback.onFailure(
            state.error ?: IllegalStateException("${task.originalUri} video upload error")
        )

        TDSLog.e("ChannelViewModel", "video uploading error: ${state.error?.let { getStackTraceString(it) }}")

        // Nothing was uploaded, so the retry entry is keyed by the local file path.
        val localVideoPath = task.file.path
        uploadVideoBubbleManager.addPendingRetryVideo(
            localVideoPath,
            UploadVideoBubbleManager.VideoRetryInfo(task.originalUri, sendingCallback)
        )
    }

    internal fun handleUploadVideoProgressChanged(task: UploadTask, progress: UploadProgress) {
        val videoBubble = uploadVideoBubbleManager.getUploadingBubble(task)

        if (videoBubble != null) {
            // Scales upload progress to 0..95 instead of 0..100 with integer division. For
            // example, 50 of 100 bytes gives 50 * 95 / 100 = 47.
            val progressPercentage = ((progress.bytesCurrent * 95) / progress.bytesTotal).toInt()

            // Notifies only when the whole-number percentage changes, so most byte-level callbacks
            // cause no redraw.
            if (videoBubble.sendingProgress != progressPercentage) {
                videoBubble.sendingProgress = progressPercentage
                // indexOf gives -1 when the bubble is not in the current list, and that -1 is
                // still passed to the handler.
                val position = messageDataSource.currentMessages.indexOf(videoBubble)
                progressUpdateHandler?.invoke(position)
            }
        }

        TDSLog.d("ChannelViewModel", "upload bytes: ${progress.bytesCurrent}, task ${task.id}")
    }

    /**
     * Only Completed and Error are terminal here and clear the uploading flag. Other states are
     * just logged.
     */
    internal fun handleUploadVideoState(task: UploadTask, state: UploadState, sendingCallback: TDSCallback<Uri>) {
        if (state is UploadState.Completed) {
            _isVideoUploading.value = false
            handleUploadVideoCompleted(task, state, sendingCallback)
        } else if (state is UploadState.Error) {
            _isVideoUploading.value = false
            handleUploadVideoFailed(task, state, sendingCallback)
        }

        TDSLog.d("ChannelViewModel", "upload state ${state.javaClass.canonicalName} , task ${task.id}")
    }

    private fun handleValidateError(error: Throwable) {
        TDSLog.e("ChannelViewModel", "[handleValidateError]${getStackTraceString(error)}")
        telemetryTracker.logEvent(error)

        val firstErrorCode = getFirstErrorCode(error)
        when (firstErrorCode) {
            // Blocking errors go to the dedicated handler, and all other errors go to the generic
            // one.
            TDSErrorCode.APP_USER_BLOCKED,
            TDSErrorCode.GALLERY_OBJECT_USER_BLOCKED,
            TDSErrorCode.PEER_USER_BLOCKED -> {
                // Not null here, because the branch matched one of the listed codes.
                onSendingMessagePeerBlockedOccurred?.invoke(firstErrorCode!!)
            }
            else -> {
                onErrorOccurred?.invoke(error)
            }
        }
    }

    /**
     * Mirrors the data source's loading flag into _showLoading.
     */
    private val isLoadingObserver = Observer<Boolean> { isLoading ->
        TDSLog.i("ChannelViewModel", "messageDataSource.isLoadingViewVisible: " + isLoading)
        _showLoading.value = isLoading
    }

    suspend fun loadBcSubscription() {
        // A null result keeps the previously loaded subscription.
        repository.getCmsForBcSubscription()?.let {
            _bcSubscription.value = it
        }
    }

    private suspend fun loadBizConnectEntityIfNeeded(channel: TDSChannel): TDSBizConnectEntity? {
        val bcId = channel.id

        // Only broadcast channels with a non-empty id have a biz-connect entity. All others yield
        // null and leave the LiveData untouched.
        return if (bcId != null && bcId.isNotEmpty() && channel.type == TDSChannelType.BROADCAST) {
            val bizConnectEntity = repository.getBizConnectByChannelId(channel.id)

            val bizConnectId = bizConnectEntity?.id

            // A shopping channel whose entity is not yet a friend is added as a friend
            // automatically.
            if (bizConnectId != null && !bizConnectEntity.isFriend && channel.isShoppingChannel) {
                addBizConnectFriend(bizConnectId, null, false)
            }

            _bizConnectEntity.value = bizConnectEntity
            bizConnectEntity
        } else {
            null
        }
    }


    private suspend fun loadChannelFeelingCountsIfNeeded(channel: TDSChannel) {
        val channelId = channel.id
        // Feeling counts are only fetched for NTK group channels.
        if (channelId != null &&
            channel.type == TDSChannelType.GROUP &&
            channel.isNtkChannel
        ) {
            try {
                _channelFeelingCounts.value = repository.getChannelFeelingCounts(channelId)
            } catch (geiEx: Throwable) {
                // java.util.concurrent.CancellationException is the type Kotlin coroutines throw
                // on cancellation. Cancelling the scope is therefore not reported as an error.
                if (geiEx !is CancellationException) {
                    TDSLog.e("ChannelViewModel", "[loadChannelFeelingCounts]${getStackTraceString(geiEx)}")
                    onErrorOccurred?.invoke(geiEx)
                    telemetryTracker.logEvent(geiEx)
                }
            }
        }
    }
}

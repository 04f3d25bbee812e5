package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.exception.BlockedChannelException
import com.yahoo.mobile.client.android.tripledots.exception.ExceedVideoUploadSizeException
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class ChannelViewModel : ViewModel(), TDSChannelListener {

    companion object {

        private const val TAG = "ChannelViewModel"

    }

    private lateinit var repository: ChannelRepository
    private lateinit var mediaUploader: MediaUploader
    private lateinit var _channel: MutableLiveData<TDSChannel>
    private lateinit var _refreshHint: MutableLiveData<Boolean>
    private lateinit var _bizConnectEntity: MutableLiveData<TDSBizConnectEntity>


    private suspend fun uploadAndUpdateImageMessage(bubble: MessageBubble, needAppend: Boolean = true) {
        val message = bubble.message
        val content = message?.content
        // A null message or non-image content leaves the bubble untouched.
        if (content is TDSMessageContentImage) {
            val newContent = imageUploadHelper.upload(bubble, needAppend)

            content.updateImage(newContent)
        }
    }

    private suspend fun uploadVideo(
        videoUri: Uri,
        callback: ProgressCallback<Unit>? = null
    ): TDSMessage =
        suspendCoroutine { continuation ->

            viewModelScope.launch {
                try {
                    // check whether the target channel is blocked before uploading the video
                    if (isChannelBlocked()) {
                        throw BlockedChannelException()
                    }

                    val registerId = UserProfileRegistry.requireRegisterId()
                    val uploadTask = mediaUploader.upload(
                        uri = videoUri,
                        type = MediaUploader.MediaType.Video,
                        channelType = _channel.value?.type ?: TDSChannelType.UNKNOWN
                    )
                    val uploadStateUpdater =
                        MediaUploader.UploadStateUpdater(uploadTask, UploadStateUpdaterCallback())
                    uploadStateUpdater.setProgressListener(UploadProgressListener(callback))
                    uploadStateUpdater.setStateListener(
                        MediaUploaderStateListener(this@ChannelViewModel, registerId, continuation)
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // An oversized video is reported as a request exception carrying
                    // TDS_VIDEO_SIZE_ERROR, not as the raw exception. Other failures pass through
                    // unchanged, and only TDSRequestException instances are sent to telemetry.
                    if (e is ExceedVideoUploadSizeException) {
                        val error = TDSErrorCode.TDS_VIDEO_SIZE_ERROR.let {
                            TDSRequestException.Factory.createRequestException(it.code, it.message)
                        }
                        continuation.resumeWith(Result.failure(error))

                        telemetryTracker.logEvent(error)
                    } else {
                        continuation.resumeWith(Result.failure(e))

                        if (e is TDSRequestException) {
                            telemetryTracker.logEvent(e)
                        }
                    }
                }
            }
        }

    fun addBizConnectFriend(referralUrl: String?) {
        val value = _bizConnectEntity.value
        val bizConnectId = value?.id
        // Null or empty ids are ignored; past this check value is non-null, so value.id can be
        // read directly.
        if (bizConnectId.isNullOrEmpty()) return

        viewModelScope.launch {
            addBizConnectFriend(
                bizConnectId = value.id, referralUrl = referralUrl, showToast = true
            )
        }
    }

    fun autoRefreshOnScrolledToBottom() {
        // A null hint counts as false, so a refresh happens only after the hint has been set to
        // true.
        if (_refreshHint.value != true) return

        refreshBubbles()

        // Cleared after refreshing so further scrolls to the bottom do nothing until the hint is
        // raised again.
        _refreshHint.value = false
    }

    fun banUser(userId: String) {
        viewModelScope.launch {
            try {
                // Failures are not rethrown; they reach callers only through onErrorOccurred and
                // telemetry.
                repository.banChannelMembers(memberIds = listOf(userId), shouldUpdateCache = true)
            } catch (e: Throwable) {
                TDSLog.e(TAG, "[banUser]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)

                telemetryTracker.logEvent(e)
            }
        }
    }

    fun cancelLotteryEvent(eventId: String, cancelReason: String) {
        viewModelScope.launch {
            val lottery = repository.cancelLottery(eventId, cancelReason)
            // The cache is written only if cancelLottery returns; a thrown error skips this step.
            channelCache.saveCachedLottery(eventId, lottery)
        }
    }

    var onErrorOccurred: ((Throwable) -> Unit)? = null
    internal lateinit var telemetryTracker: TelemetryTracker

}

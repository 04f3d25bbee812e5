/*
 * Uploads a chat message's local image through MediaUploader and keeps that message bubble in step
 * with the message data source. upload reads the local path from the bubble's image content and
 * can first append the bubble as SENDING. It then waits in uploadByPixelFrame, which starts the
 * upload on the IO dispatcher and suspends until a Completed or Error state arrives. Progress
 * callbacks update the bubble's percentage and notify the data source. On failure, a bubble this
 * helper appended is marked FAILED and removed before the exception is rethrown.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.net.Uri
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameImageUploadResult
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble.SendingStatus
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext

internal class ImageUploadHelper(
    private val channel: TDSChannel,
    private val mediaUploader: MediaUploader,
    private val messageDataSource: MessageDataSource,
    private val progressUpdateHandler: ((Int) -> Unit)? = null,
    private val onMessageAppended: () -> Unit
) {
    companion object {
        private const val TAG = "ImageUploadHelper"
    }

    /**
     * The status is set before appending so the bubble enters the list already in the sending
     * state; onMessageAppended then lets the owner react once it is in the list.
     */
    private fun appendSendingBubble(bubble: MessageBubble, channel: TDSChannel) {
        bubble.setSendingStatus(SendingStatus.SENDING)
        messageDataSource.appendMessageBubble(channel, bubble)
        onMessageAppended()
    }

    /**
     * Multiplying before dividing keeps integer precision, e.g. 500 of 1000 bytes gives
     * 95*500/1000 = 47. Notifications are sent only when the percentage changes and is above zero,
     * so repeated callbacks with the same value cause no redraw.
     */
    @WorkerThread
    internal fun handleUploadImageProgressChanged(uploadingBubble: MessageBubble, progress: MediaUploader.UploadProgress) {
        // Nothing to report while the total size is zero
        if (progress.bytesTotal == 0L) return

        // Upload progress is capped at 95%
        val currentProgress = ((95 * progress.bytesCurrent) / progress.bytesTotal).toInt()
        if (uploadingBubble.getSendingProgress() != currentProgress && currentProgress > 0) {
            uploadingBubble.setSendingProgress(currentProgress)

            // Report the progress update
            val bubbleIndex = messageDataSource.currentMessages.indexOf(uploadingBubble)
            progressUpdateHandler?.invoke(bubbleIndex)
            messageDataSource.notifyDataSetChanged("sendImage().updateProgressbar")
        }
        TDSLog.d(TAG, "upload bytes: ${progress.bytesCurrent}, bubble ${uploadingBubble.message}")
    }

    private suspend fun uploadByPixelFrame(path: String, bubble: MessageBubble? = null): TDSImageUploadResult {
        // These callbacks do nothing; the outcome is taken from the state listener set below.
        val stateDispatcher = object : TDSCallback<Uri> {
            override fun onSuccess(response: Uri) = Unit

            override fun onFailure(throwable: Throwable) = Unit
        }

        return withContext(TDSDispatchers.IO) {
            mediaUploader
                .upload(
                    uri = Uri.fromFile(File(path)),
                    mediaType = MediaUploader.MediaType.Image,
                    channelType = channel.type ?: TDSChannelType.UNKNOWN
                )
        }
            .let { MediaUploader.UploadStateUpdater(it, stateDispatcher) }
            .let { updater ->
                suspendCoroutine<TDSImageUploadResult> { continuation ->
                    updater.apply {
                        setStateListener(MediaUploader.StateListener { task, state, _ ->
                            when (state) {
                                is MediaUploader.UploadState.Completed -> {
                                    val result = state.result
                                    // Any other result type is reported as a failure, so callers
                                    // only ever get a pixel-frame result.
                                    if (result is PixelFrameImageUploadResult) {
                                        continuation.resume(TDSImageUploadResult.fromPixelFrameResult(result))
                                    } else {
                                        continuation.resumeWithException(IllegalStateException("Not expected result"))
                                    }
                                }
                                is MediaUploader.UploadState.Error -> {
                                    // pass exception out when upload failed
                                    continuation.resumeWithException(state.error ?: IllegalStateException("${task.originalUri} image upload error"))
                                }
                                else -> {}
                            }
                        })
                        // Progress is shown only when a bubble is given; uploadMediaFile passes
                        // none.
                        setProgressListener(MediaUploader.ProgressListener { _, progress ->
                            bubble?.let { handleUploadImageProgressChanged(it, progress) }
                        })
                    }
                }
            }
    }

    /**
     * @param imageUploadingBubble The bubble need to be uploaded.
     * @param needAppend
     * false means you don't need to add the bubble to the old list. Use it when you want to generate a new list for the UI.
     * true means to add the bubble to the old list and append to the end of the list.
     */
    suspend fun upload(imageUploadingBubble: MessageBubble, needAppend: Boolean = true): TDSImageUploadResult {
        val message = imageUploadingBubble.message
        val content = (message?.content as? TDSMessageContentImage)
        // error() throws IllegalStateException when the message is null, its content is not an
        // image, or it has no local path; this happens before anything is appended.
        val localImagePath = content?.localImagePath ?: error("upload with invalid image content")

        if (needAppend) {
            appendSendingBubble(imageUploadingBubble, channel)
        }

        val result = try {
            uploadByPixelFrame(localImagePath, imageUploadingBubble)
        } catch (e: Exception) {
            // The rollback runs only when this call appended the bubble; with needAppend false the
            // bubble's status is left as is and the caller handles the failure.
            if (needAppend) {
                // set bubble status to failed and renotify data
                imageUploadingBubble.setSendingStatus(SendingStatus.FAILED)
                messageDataSource.removeMessageBubble(imageUploadingBubble)
                messageDataSource.notifyDataSetChanged("ImageUploadHelper.upload($imageUploadingBubble)")
            }
            // The exception is rethrown so the caller still sees the failure after the list is
            // cleaned up.
            throw e
        }
        return result
    }

    /**
     * Performs the same upload without a bubble, so there is no progress reporting and the data
     * source is not touched.
     */
    suspend fun uploadMediaFile(path: String) = uploadByPixelFrame(path)
}

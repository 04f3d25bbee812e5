/*
 * Uploads a single image through MediaUploader and suspends until the upload finishes, returning
 * the outcome as a TDSImageUploadResult. Both public uploadImage overloads lead to uploadMediaFile
 * and then to uploadByPixelFrame. That method starts the upload on the IO dispatcher and turns the
 * uploader's state and progress listeners into a suspending call. Every upload is sent as
 * MediaType.Image with TDSChannelType.BROADCAST, and the uploader always gets the Notification
 * passed to the constructor.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import android.app.Notification
import android.net.Uri
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader.MediaType
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader.UploadNotificationFactory
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader.UploadState
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader.UploadTask
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameImageUploadResult
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext

internal class MediaFileRepository constructor(
        private val notification: Notification,
        telemetryTracker: TelemetryTracker
) {

    /**
     * The factory returns the same constructor-supplied Notification on every call instead of
     * building a new one.
     */
    private val mediaUploader = MediaUploader(
            telemetryTracker,
            object : UploadNotificationFactory {
                override fun createNotification(): Notification {
                    return notification
                }
            }
    )

    private suspend fun uploadByPixelFrame(
            uri: Uri,
            callback: ProgressCallback<Unit>? = null
    ): TDSImageUploadResult {
        // UploadStateUpdater requires this callback, but it does nothing here; the state listener
        // below decides success or failure instead.
        val validationCallback = object : TDSCallback<Uri> {
            override fun onSuccess(response: Uri) {
            }

            override fun onFailure(throwable: Throwable) {
            }
        }
        // The upload task is started on the IO dispatcher, so the caller's context is not blocked
        // while the upload begins.
        val task = withContext(TDSDispatchers.IO) {
            mediaUploader.upload(
                    uri,
                    MediaType.Image,
                    TDSChannelType.BROADCAST
            )
        }

        val taskStateUpdater = MediaUploader.UploadStateUpdater(task, validationCallback)
        // The coroutine stays suspended until the listener sees Completed or Error; any other
        // state leaves it waiting.
        return suspendCoroutine { continuation ->
            taskStateUpdater.setStateListener(object : MediaUploader.StateListener {
                override fun onStateChanged(
                        task: UploadTask,
                        state: UploadState,
                        callback: TDSCallback<Uri>
                ) {
                    if (state is UploadState.Completed) {
                        val result = state.result
                        // Only a PixelFrameImageUploadResult can be converted; any other completed
                        // result makes the call throw IllegalStateException.
                        if (result is PixelFrameImageUploadResult) {
                            continuation.resume(TDSImageUploadResult.fromPixelFrameResult(result))
                        } else {
                            continuation.resumeWithException(IllegalStateException("Not expected result"))
                        }
                    } else if (state is UploadState.Error) {
                        // If the error state carries no throwable, a fallback exception naming the
                        // task's original URI is thrown.
                        val exception = state.error ?: IllegalStateException("${task.originalUri} image upload error")
                        continuation.resumeWithException(exception)
                    }
                }
            })
            taskStateUpdater.setProgressListener(object : MediaUploader.ProgressListener {
                // Example: 512 of 1024 bytes gives 95 * 512 / 1024 = 47. When the total is zero or
                // negative, the method reports 95 instead of dividing.
                override fun onProgressUpdated(task: UploadTask, progress: MediaUploader.UploadProgress) {
                    // Upload progress is reported on a scale of 0 to 95
                    val ratio = if (progress.bytesTotal > 0) {
                        (95 * progress.bytesCurrent / progress.bytesTotal).toInt()
                    } else {
                        95
                    }
                    // The callback is optional; when it is null, progress is computed and then
                    // dropped.
                    callback?.onProgressUpdated(ratio)
                }
            })
        }
    }

    /**
     * Every public overload passes through here, and it always delegates to the pixel-frame
     * upload.
     */
    private suspend fun uploadMediaFile(
            uri: Uri,
            callback: ProgressCallback<Unit>? = null
    ): TDSImageUploadResult {
        return uploadByPixelFrame(uri, callback)
    }

    suspend fun uploadImage(
            uri: Uri,
            callback: ProgressCallback<Unit>? = null
    ): TDSImageUploadResult {
        return uploadMediaFile(uri, callback)
    }

    suspend fun uploadImage(
            path: String,
            callback: ProgressCallback<Unit>? = null
    ): TDSImageUploadResult {
        // The path is wrapped as a file-scheme Uri; nothing here checks that the file exists.
        val uri = Uri.fromFile(File(path))
        return uploadMediaFile(uri, callback)
    }

}

package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.net.Uri
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Ends a suspended video upload: a completed upload resumes [continuation] with the video message
 * of the user [registerId], a failed one with its error. Uploading states are ignored.
 */
internal class MediaUploaderStateListener(
    private val viewModel: ChannelViewModel,
    private val registerId: String,
    private val continuation: Continuation<TDSMessage>
) : MediaUploader.StateListener {
    override fun onStateChanged(
        task: MediaUploader.UploadTask,
        state: MediaUploader.UploadState,
        callback: TDSCallback<Uri>
    ) {
        when (state) {
            is MediaUploader.UploadState.Completed -> {
                task.deleteFileIfRequired()
                continuation.resume(viewModel.createVideoMessageFromResult(state, registerId))
            }
            is MediaUploader.UploadState.Error -> {
                continuation.resumeWithException(
                    state.error ?: IllegalStateException("${task.originalUri} video upload error")
                )
            }
            MediaUploader.UploadState.Uploading -> Unit
        }
    }
}

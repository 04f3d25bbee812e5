package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.net.Uri

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Bridges the upload state machine into a coroutine continuation,
// mapping terminal upload states to message creation or error propagation.
internal class VideoUploadStateListener(
    private val viewModel: ChannelViewModel,
    private val myUserId: String,
    private val continuation: Continuation<TDSMessage>,
) : MediaUploader.StateListener {
    override fun onStateChanged(
        task: MediaUploader.UploadTask,
        state: MediaUploader.UploadState,
        callback: TDSCallback<Uri>,
    ) {
        // Only Completed resumes the continuation. Every state other than Error leaves it
        // suspended.
        when (state) {
            is MediaUploader.UploadState.Completed -> {
                val message = viewModel.createVideoMessageFromResult(
                    state = state,
                    myUserId = myUserId,
                )
                continuation.resume(message)
            }

            is MediaUploader.UploadState.Error -> {
                // When the state carries no error, an IllegalStateException naming the source Uri
                // is thrown instead.
                throw state.error ?: IllegalStateException(
                    "${task.originalUri} video upload error"
                )
            }

            else -> Unit
        }
    }
}

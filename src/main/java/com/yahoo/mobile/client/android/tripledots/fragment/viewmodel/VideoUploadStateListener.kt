/*
 * Adapts MediaUploader's state callback to the view model by passing each task, its new state and
 * the Uri callback unchanged to handleUploadVideoState.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.net.Uri
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader

internal class VideoUploadStateListener(private val viewModel: ChannelViewModel) : MediaUploader.StateListener {
    override fun onStateChanged(
        task: MediaUploader.UploadTask,
        state: MediaUploader.UploadState,
        callback: TDSCallback<Uri>
    ) {
        viewModel.handleUploadVideoState(task, state, callback)
    }

}

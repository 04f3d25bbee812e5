/*
 * Turns an upload's byte counts into a whole percentage for an optional progress callback.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader

// Forwards upload progress to the callback as a percentage.
internal class UploadProgressForwarder(
    private val callback: ProgressCallback<Unit>?,
) : MediaUploader.ProgressListener {
    override fun onProgressUpdated(
        task: MediaUploader.UploadTask,
        progress: MediaUploader.UploadProgress,
    ) {
        // Truncates toward zero, so 1023 of 2048 bytes gives 49.95 and reports 49, and a null
        // callback skips the calculation entirely.
        callback?.onProgressUpdated(
            (progress.bytesCurrent.toFloat() / progress.bytesTotal * 100).toInt()
        )
    }
}

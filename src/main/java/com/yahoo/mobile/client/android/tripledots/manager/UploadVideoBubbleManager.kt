package com.yahoo.mobile.client.android.tripledots.manager

import android.net.Uri
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import java.util.IdentityHashMap

/**
 * Keeps, for a channel, the video bubbles whose file is still uploading, and the videos whose
 * sending failed and can be tried again.
 */
internal class UploadVideoBubbleManager {

    /**
     * What a retry needs: the picked video and the callback of the first attempt.
     */
    data class VideoRetryInfo(val uri: Uri, val callback: TDSCallback<Uri>)

    /**
     * Keyed by the task itself: an upload task changes while it runs, so it is found by identity.
     */
    private val uploadingBubbles = IdentityHashMap<MediaUploader.UploadTask, MessageBubble>()

    /**
     * Keyed by the uploaded video's url, or by the local path when nothing was uploaded.
     */
    private val pendingRetryVideos = mutableMapOf<String, VideoRetryInfo>()

    fun addUploadingBubble(task: MediaUploader.UploadTask, bubble: MessageBubble) {
        uploadingBubbles[task] = bubble
    }

    fun getUploadingBubble(task: MediaUploader.UploadTask): MessageBubble? = uploadingBubbles[task]

    fun removeUploadingBubble(task: MediaUploader.UploadTask) {
        uploadingBubbles.remove(task)
    }

    fun addPendingRetryVideo(key: String, info: VideoRetryInfo) {
        pendingRetryVideos[key] = info
    }

    fun getPendingRetryVideo(key: String): VideoRetryInfo? = pendingRetryVideos[key]

    fun clearAll() {
        uploadingBubbles.clear()
        pendingRetryVideos.clear()
    }
}

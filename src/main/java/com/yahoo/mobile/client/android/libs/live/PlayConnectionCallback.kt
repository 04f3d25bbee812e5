/*
 * Finishes a pending play request once the media browser connects, using state shared through
 * LiveMediaBrowserManager: the weak activity reference, the browse client, the current play
 * request and the live id. The sequence is going to the foreground, attaching the session
 * controller to the activity, registering the manager's callback, setting up the container,
 * starting the stream and subscribing to quality info.
 */
package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.activityWeakRef
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.isProcessingRequest
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.liveId
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.mediaControllerCallback
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.playLiveStreaming
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.playRequest
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.setForeground
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.setupMediaBrowserContainer
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.privobexBrowseClient
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.subscribeVideoQualityInfoWhenPlaying

internal class PlayConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
    override fun onConnected() {
        val activity = activityWeakRef?.get()
        val mediaController = privobexBrowseClient?.mediaControllerCompat
        // Copies the manager's request into a local so every later use in this call sees the same
        // value.
        val playRequest = playRequest

        // If no request is pending, the controller is missing, or the activity was collected from
        // the weak reference, the connection is ignored.
        if (isProcessingRequest() && mediaController != null && activity != null) {
            setForeground(foreground = true, playRequest?.notificationChannel)
            // Lets MediaControllerCompat.getMediaController(activity) return this session's
            // controller.
            MediaControllerCompat.setMediaController(activity, mediaController)
            privobexBrowseClient?.registerCallback(mediaControllerCallback)
            setupMediaBrowserContainer()
            // Streaming starts only when a request exists, but the quality subscription below runs
            // either way.
            playRequest?.let { playLiveStreaming(liveId, it.playerType) }
            subscribeVideoQualityInfoWhenPlaying()
        }
    }

    override fun onConnectionFailed() {
    }

    override fun onConnectionSuspended() {
    }
}

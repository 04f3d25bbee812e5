/*
 * Suspends until the owner's lifecycle reaches STARTED, then sends only the first path in the list
 * as a video. The path is converted to a file Uri and sent with a callback that reports failures.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.net.Uri

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate

import java.io.File

class VideoPickerSendVideoWhenStarted(
    private val owner: LifecycleOwner,
    private val mediaPathList: List<String>,
    private val provider: TDSChannelDelegate.ComponentProvider
) {

    suspend fun sendVideoWhenStarted() {
        // Wait until the owner is at least STARTED, then send
        owner.lifecycle.withStarted(VideoPickerWhenStartedBlock())
        // An empty list sends nothing, and every path after the first is ignored.
        mediaPathList.firstOrNull()?.let { path ->
            val file = File(path)
            val uri = Uri.fromFile(file)
            provider.sendVideoMessage(uri, VideoSendCallback())
        }
    }
}

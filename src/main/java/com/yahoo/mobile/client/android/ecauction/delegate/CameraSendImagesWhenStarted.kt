/*
 * Suspends until the owner's lifecycle reaches STARTED, then hands each media path to the
 * channel's component provider as an image, in list order.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate

class CameraSendImagesWhenStarted(
    private val owner: LifecycleOwner,
    private val mediaPathList: List<String>,
    private val provider: TDSChannelDelegate.ComponentProvider
) {

    suspend fun sendImagesWhenStarted() {
        // Wait until the owner is at least STARTED, then send
        owner.lifecycle.withStarted(CameraWhenStartedBlock())
        // An empty list sends nothing. Each path gives exactly one sendImage call.
        mediaPathList.forEach { path ->
            provider.sendImage(path)
        }
    }
}

/*
 * Suspends on an empty withStarted block until the owner's lifecycle reaches STARTED, then sends
 * every path in the list as an image through the provider.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate

class ImagePickerSendImagesWhenStarted(
    private val owner: LifecycleOwner,
    private val mediaPathList: List<String>,
    private val provider: TDSChannelDelegate.ComponentProvider
) {

    suspend fun sendImagesWhenStarted() {
        // Wait until the owner is at least STARTED, then send
        owner.lifecycle.withStarted { }
        // If the lifecycle is destroyed before STARTED, withStarted throws and no image is sent.
        mediaPathList.forEach { path ->
            provider.sendImage(path)
        }
    }
}

package com.yahoo.mobile.client.android.libs.live

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import io.privobex.android.sdk.media.notification.NotificationOptions

/**
 * Sends the foreground commands of the media service through a [MediaControllerCompat].
 */
internal object MediaControllerCompatHelper {

    fun startForeground(mediaControllerCompat: MediaControllerCompat, notificationOptions: NotificationOptions) {
        val params = Bundle().apply { putParcelable("KEY_NOTIFICATION_OPTIONS", notificationOptions) }
        mediaControllerCompat.sendCommand("COMMAND_FOREGROUND", params, null)
    }

    fun stopForeground(mediaControllerCompat: MediaControllerCompat) {
        mediaControllerCompat.sendCommand("COMMAND_STOP_FOREGROUND", null, null)
    }
}

/*
 * Does no work of its own: each FCM message and each new token from Firebase is passed straight to
 * SFXNotificationManager.
 */
package com.quatador.mobile.shadowfax.messaging.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.messaging.internal.SFXNotificationManager

/**
 * Receives FCM messages and tokens in auto-integration mode (enabled only then).
 */
class SFXMessageListenerService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        SFXNotificationManager.onSFXcmNotificationTriggered(message)
    }

    override fun onNewToken(token: String) {
        SFXNotificationManager.onFCMTokenRefresh(token)
    }
}

package com.quatador.mobile.shadowfax

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage

/**
 * Handles a PSA message delivered by ADM (as an Intent) or by FCM.
 */
interface ShadowfaxPSANotification {
    fun onNotificationReceived(intent: Intent)
    fun onNotificationReceived(remoteMessage: RemoteMessage)
}

package com.yahoo.mobile.client.android.ecstore.controller

import com.google.firebase.messaging.RemoteMessage

/**
 * The interface to handle the push notification.
 */

interface StoNotificationController {
    /**
     * Handle the push message from Firebase Push Notification (FPN).
     *
     * @param notification The message content send by the push notification
     * @param remoteMessage the full payload send by FPN
     */
    fun handleNotification(notification: String?, remoteMessage: RemoteMessage?)

}

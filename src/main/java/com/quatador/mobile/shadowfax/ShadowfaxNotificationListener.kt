package com.quatador.mobile.shadowfax

/**
 * App listener for PSA notification events ("notification_received", "notification_displayed",
 * ...), which can also veto the display of a notification.
 */
interface ShadowfaxNotificationListener {
    fun onNotificationEvent(event: String, data: ShadowfaxNotificationMessageData)

    fun shouldDisplayNotification(data: ShadowfaxNotificationMessageData): Boolean
}

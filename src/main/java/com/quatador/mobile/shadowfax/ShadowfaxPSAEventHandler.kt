package com.quatador.mobile.shadowfax

/**
 * Passes PSA notification events to the app's [ShadowfaxNotificationListener], if one is set.
 */
object ShadowfaxPSAEventHandler {

    @JvmStatic
    fun notify(event: String, data: ShadowfaxNotificationMessageData) {
        try {
            ShadowfaxEnvironment.notificationListener?.onNotificationEvent(event, data)
        } catch (t: Throwable) {
            // a failing app listener must not stop the notification
        }
    }

    /**
     * Without a listener every notification is displayed.
     */
    @JvmStatic
    fun shouldDisplayTheShadowfaxNotification(data: ShadowfaxNotificationMessageData): Boolean {
        val listener = ShadowfaxEnvironment.notificationListener ?: return true
        return try {
            listener.shouldDisplayNotification(data)
        } catch (t: Throwable) {
            true
        }
    }
}

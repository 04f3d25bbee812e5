package com.quatador.mobile.shadowfax.messaging.notification

/**
 * Contravariant in T, so a listener built for a supertype of the message type can stand in for a
 * narrower one.
 */
interface SFXNotificationListener<in T> {
    fun onNotificationReceived(message: T)
    fun onUnhandledNotification(message: T)
    fun onTokenRefresh(token: String)

    /**
     * Integration type config is updated.
     * @param isAutoIntegration true if the SDK is auto-integrated.
     */
    fun onIntegrationTypeUpdate(isAutoIntegration: Boolean)

    /**
     * App level notification permission is updated.
     * @param isAppNotificationAllowed - boolean if app level notification permission was allowed.
     */
    fun onAppNotificationPermissionStatusChange(isAppNotificationAllowed: Boolean)
}

package com.quatador.mobile.shadowfax.messaging.notification

/**
 * Called with a message that matched an [SFXNotificationFilter].
 */
fun interface SFXNotificationFilterListener<T> {
    fun onNotificationReceived(message: T)
}

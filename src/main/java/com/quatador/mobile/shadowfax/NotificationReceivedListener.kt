package com.quatador.mobile.shadowfax

/**
 * Told about every Shadowfax notification the SDK receives.
 */
interface NotificationReceivedListener {
    fun onNotificationReceived(metaData: ShadowfaxMetaData)
}

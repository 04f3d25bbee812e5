package com.yahoo.mobile.client.android.mbox.listener

/**
 * Sends the message box's tracking events to the host app's analytics.
 */
interface MboxTrackingDelegate {
    fun logEvent(name: String, spaceId: Long, userInteraction: Boolean, map: Map<String, Any>?)

    fun logScreenView(name: String, spaceId: Long, userInteraction: Boolean, map: Map<String, Any>?)
}

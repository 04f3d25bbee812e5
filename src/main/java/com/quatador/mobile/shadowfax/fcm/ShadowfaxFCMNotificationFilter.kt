/*
 * Wraps an SFXNotificationFilter builder for FCM RemoteMessage values. It exposes chainable match
 * conditions, a listener to call on a match, and the id under which the filter is registered,
 * which clearPsaModuleFilter uses to remove it.
 */
package com.quatador.mobile.shadowfax.fcm

import androidx.annotation.VisibleForTesting
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.messaging.notification.SFXNotificationFilter

class ShadowfaxFCMNotificationFilter(internal val builder: SFXNotificationFilter.Builder<RemoteMessage> = SFXNotificationFilter.Builder()) {
    @JvmField
    var notificationListener: INotificationListener? = null

    @VisibleForTesting
    @JvmField
    internal var id: String = ""

    fun withEqual(equalNode: String): ShadowfaxFCMNotificationFilter {
        builder.withEqual(equalNode)
        return this
    }

    /**
     * Both condition methods only forward to the wrapped builder and return this, so calls chain
     * in the order the conditions are added.
     */
    fun withNextPath(pathNode: String): ShadowfaxFCMNotificationFilter {
        builder.withNextPath(pathNode)
        return this
    }

    fun setNotificationListener(listener: INotificationListener) {
        notificationListener = listener
    }

    interface INotificationListener {
        fun onNotificationReceived(message: RemoteMessage)
    }
}

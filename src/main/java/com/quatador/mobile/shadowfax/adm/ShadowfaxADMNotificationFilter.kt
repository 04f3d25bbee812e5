package com.quatador.mobile.shadowfax.adm

import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.shadowfax.messaging.notification.SFXNotificationFilter

/**
 * Filter that hands matching ADM notifications to a listener.
 */
class ShadowfaxADMNotificationFilter(internal val builder: SFXNotificationFilter.Builder<Intent> = SFXNotificationFilter.Builder()) {
    /**
     * The public field and setNotificationListener both write this same value.
     */
    @JvmField
    var notificationListener: INotificationListener? = null

    /**
     * This is the key passed to removeNotificationFilter when the filter is dropped.
     */
    @JvmField
    @VisibleForTesting
    internal var id = ""

    /** Add notification equals filter
     * @param equalNode the EQUAL filter to be applied
     * @return this filter
     */
    fun withEqual(equalNode: String): ShadowfaxADMNotificationFilter {
        // Both with* methods add to the shared builder and return this, so calls can be chained.
        builder.withEqual(equalNode)
        return this
    }

    /**
     * Add notification has next path filter
     *
     * @param pathNode node in the key path if key path is in a navigable json.
     * @return this filter
     */
    fun withNextPath(pathNode: String): ShadowfaxADMNotificationFilter {
        builder.withNextPath(pathNode)
        return this
    }

    /**
     * Sets the listener of this
     *
     * @param listener the listener of this
     */
    fun setNotificationListener(listener: INotificationListener) {
        notificationListener = listener
    }

    /**
     * Listener for listening to the arrival of a Intent
     */
    interface INotificationListener {
        /**
         * Gets called when a notification arrives
         */
        fun onNotificationReceived(intent: Intent)
    }
}

package com.yahoo.mobile.client.android.libs.ecmix.navigation

import android.content.Intent
import android.view.ViewGroup

/**
 * Handles [ECSuperProperty] switch intents and their notifications.
 */
interface PropertySwitchDelegate {

    /**
     * Check if the given [intent] is a property switch intent.
     *
     * @param intent The target [Intent] to check for.
     * @return `true` if and only if this is a property switch intent.
     */
    fun isPropertySwitchIntent(
        intent: Intent?
    ): Boolean

    /**
     * Show a notification for property switch.
     */
    fun showPropertySwitchedNotification(
        viewGroup: ViewGroup,
        intent: Intent?,
        listener: SwitchedNotificationListener? = null
    )

    /**
     * Interface definition for a property switch notification callback.
     */
    interface SwitchedNotificationListener {

        /**
         * Called when the property switch notification has shown up in the UI.
         */
        fun onShown()

        /**
         * Called when the property switch notification has been dismissed.
         */
        fun onDismissed()
    }
}

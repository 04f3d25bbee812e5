package com.dratemex.mobile.client.android.player.ui.notification

import androidx.annotation.DrawableRes

/**
 * What the audio playback notification service is asked to do.
 */
sealed class NotificationServiceAction {
    /** Shows (or updates) the notification of the player with this id, as playing. */
    data class ShowNotification(val playerId: String?, @DrawableRes val iconResId: Int) : NotificationServiceAction()

    /** Shows the notification as paused. */
    object PauseNotification : NotificationServiceAction()

    /** Takes the notification away; the service keeps running. */
    object RemoveNotification : NotificationServiceAction()

    /** Takes the notification away and stops the service. */
    object StopService : NotificationServiceAction()
}

/*
 * Looks up the notification service from the held Context on each read, and gives null if it is
 * not a NotificationManager.
 */
package com.quatador.mobile.shadowfax

import android.app.NotificationManager
import android.content.Context

/**
 * Wraps system services.
 */
class SystemServiceWrapperImpl(private val context: Context) : SystemServiceWrapper {

    override val notificationManager: NotificationManager?
        get() {
            return context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        }
}

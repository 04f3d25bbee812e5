package com.quatador.mobile.shadowfax

import android.app.NotificationManager

/**
 * Gives access to the system services Shadowfax uses, so they can be replaced in tests.
 */
interface SystemServiceWrapper {
    val notificationManager: NotificationManager?
}

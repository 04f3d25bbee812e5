package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

/**
 * Wrapper class for System notification
 * @param systemNotification system notification details
 */
data class SystemNotificationData(
    @JvmField val systemNotification: SystemNotification? = null
)

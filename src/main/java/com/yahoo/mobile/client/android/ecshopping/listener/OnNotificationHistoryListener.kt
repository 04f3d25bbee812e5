package com.yahoo.mobile.client.android.ecshopping.listener

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification

/**
 * Receives the notification object itself rather than a position.
 */
interface OnNotificationHistoryListener {
    fun onNotificationClick(notification: ShpNotification)
}

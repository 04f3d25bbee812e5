/*
 * A singleton function object that asks MessageManager to set up the notification channel when
 * invoked.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.datamanager.MessageManager

object InitNotificationChannel : () -> Unit {

    override fun invoke() {
        MessageManager.initNotificationChannel()
    }
}

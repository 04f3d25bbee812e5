/*
 * A singleton function object that asks the notification manager to set default states for new
 * notification switches.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager

object InitDefaultStateForNotificationSwitch : () -> Unit {

    override fun invoke() {
        ECNotificationManager.setDefaultStateForNewNotificationSwitch()
    }
}

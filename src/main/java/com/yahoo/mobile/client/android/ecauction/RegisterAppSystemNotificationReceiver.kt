/*
 * When invoked, registers a new AppSystemNotificationReceiver on the app-local
 * LocalBroadcastManager for START_ACTIVITY. This action string must match the one the receiver
 * checks.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Application
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class RegisterAppSystemNotificationReceiver(private val application: Application) : () -> Unit {

    override fun invoke() {
        /* Register receiver for App to system message */
        LocalBroadcastManager.getInstance(application).registerReceiver(
            AppSystemNotificationReceiver(application), IntentFilter(
                "ECAuctionApplication.START_ACTIVITY"
            )
        )
    }
}

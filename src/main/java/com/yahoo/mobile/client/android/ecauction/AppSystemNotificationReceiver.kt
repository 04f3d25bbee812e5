/*
 * Turns a local broadcast into an activity launch. When an intent with the START_ACTIVITY action
 * arrives, the receiver takes the nested Intent extra out and starts it from the application.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.content.IntentCompat

class AppSystemNotificationReceiver(private val application: Application) :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // The action is matched ignoring case. A null intent or any other action is ignored.
        if (intent != null && intent.action.equals("ECAuctionApplication.START_ACTIVITY", ignoreCase = true)) {
            // If the extra is missing, the Elvis return leaves without starting anything.
            val activityIntent = IntentCompat.getParcelableExtra(
                intent, "ECAuctionApplication.EXTRA_ACTIVITY_INTENT", Intent::class.java
            ) ?: return
            application.startActivity(activityIntent)
        }
    }
}

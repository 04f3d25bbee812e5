/*
 * Forwards reminder alarm broadcasts to RemindDisplayService as enqueued work. Intents with no
 * action or any other action are ignored.
 */
package com.yahoo.mobile.client.android.ecshopping.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.yahoo.mobile.client.android.ecshopping.service.RemindDisplayService

class AlarmReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_REMINDER = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
    }

    override fun onReceive(context: Context, intent: Intent) {
        "onReceive(): $intent"

        intent.action?.let { action ->
            when (action) {
                ACTION_REMINDER -> {
                    // The whole intent is handed over, so the service gets any extras that the
                    // alarm carried.
                    RemindDisplayService.enqueueWork(context, intent)
                }
                else -> {}
            }
        }
    }
}

/*
 * Receives the app's reminder alarms and routes each one by action to a background worker. A
 * dismiss action goes to ShpRemindDismissWorker and a display action to ShpRemindDisplayWorker,
 * with the original intent passed on so its extras reach the worker. Any other action is ignored.
 */
package com.yahoo.mobile.client.android.ecshopping.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.yahoo.mobile.client.android.ecshopping.service.ShpRemindDismissWorker
import com.yahoo.mobile.client.android.ecshopping.service.ShpRemindDisplayWorker

class ShpAlarmReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "ShpAlarmReceiver"

        const val ACTION_REMINDER = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
        const val ACTION_REMINDER_DISMISS = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder.dismiss"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_REMINDER_DISMISS -> {
                ShpRemindDismissWorker.enqueueWork(context, intent)
            }
            ACTION_REMINDER -> {
                ShpRemindDisplayWorker.enqueueWork(context, intent)
            }
            else -> {
                // do nothing
            }
        }
    }
}

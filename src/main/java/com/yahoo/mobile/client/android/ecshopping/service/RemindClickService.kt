/*
 * Handles the dismiss action for reminder notifications. It cancels the notification identified by
 * the tag and code in the intent extras, then logs a tracking event named after the notification's
 * instrument name. A null intent, a missing action or any other action does nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.service

import android.app.IntentService
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class RemindClickService : IntentService("reminder") {

    companion object {
        const val ACTION_REMINDER_DISMISS =
                "com.yahoo.mobile.client.android.ecshopping.service.Reminder.dismiss"
        const val REMIND_TYPE = "type"
    }

    override fun onHandleIntent(intent: Intent?) {
        intent ?: return

        val action = intent.action ?: return
        val intentContent = intent.getStringExtra("intent_content")
        val notifyTag = intent.getStringExtra("intent_notify_tag")
        // Defaults to 0 when the extra is missing, and that id is still used for the cancel.
        val notifyCode = intent.getIntExtra("intent_notify_code", 0)

        when(action) {
            ACTION_REMINDER_DISMISS -> {
                // If parsing fails, nothing is cancelled or logged.
                val notification = ECNotification.parse(baseContext, intentContent) ?: return
                val manager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                        ?: return

                manager.cancel(notifyTag, notifyCode)

                if (!TextUtils.isEmpty(notification.instrumentName)) {
                    // For example, an instrument name "cart" logs "cart_dismiss".
                    YI13NTracker.logEvent("${notification.instrumentName}_dismiss")
                }
            }
        }
    }
}

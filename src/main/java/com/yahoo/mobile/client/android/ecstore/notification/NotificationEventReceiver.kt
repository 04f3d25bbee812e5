/*
 * Handles the broadcast sent when a notification is deleted. It acts only when both the action and
 * the intent_type extra mark it as a notification deletion. It then parses the carried content
 * into an ECNotification, cancels the notification by its id and logs a dismissed engagement
 * event. Parsing comes before cancelling, so unparsable content leaves the notification in place
 * and logs nothing.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class NotificationEventReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if (context == null || intent == null) return

        val action = intent.action
        val intentType = intent.getStringExtra("intent_type")
        if (action == "com.yahoo.mobile.client.android.ecstore.ACTION_NOTIFICATION_DELETED" && ECConstants.IntentType.NOTIFICATION.name == intentType) {

            val content = intent.getStringExtra("intent_content")
            val remoteMessage = intent.getParcelableExtra<RemoteMessage>("intent_remote_message")

            // A null parse result returns at once, skipping both the cancel and the analytics.
            val notification = ECNotification.parse(content) ?: return

            dismissTheNotification(context, intent)

            // In-app reminders are not logged, and neither is anything without the RemoteMessage,
            // since ShadowfaxMetaData is built from it.
            if (!notification.isInAppReminder() && remoteMessage != null) {
                ShadowfaxAnalytics.logNotificationEngagedEvent(notification.data?.title,
                        ShadowfaxMetaData.from(remoteMessage),
                        "text",
                        "dismissed", HashMap())
            }
        }
    }

    private fun dismissTheNotification(context: Context, intent: Intent) {
        val notificationId = intent.getStringExtra("notification_id")
        // The id arrives as a string extra, so a missing or empty one means nothing to cancel.
        if (notificationId.isNullOrEmpty()) return

        try {
            // A non-numeric id, such as "abc", makes toIntOrNull null, and the elvis returns
            // before cancel runs.
            ContextCompat.getSystemService(context, NotificationManager::class.java)?.cancel(notificationId.toIntOrNull() ?: return)
        } catch (t: Throwable) {
            t.printStackTrace()
            YCrashManager.logHandledException(t)
        }
    }
}

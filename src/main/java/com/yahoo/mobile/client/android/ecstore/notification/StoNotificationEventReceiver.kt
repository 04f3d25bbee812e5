/*
 * Handles the broadcast fired when a posted notification is swiped away. onReceive drops anything
 * whose action or intent_type does not match, then parses intent_content with
 * ECNotification.parse. Only after a successful parse does it cancel the notification by its id.
 * It sends a dismissed engagement event to Shadowfax only for pushed notifications that carry
 * their RemoteMessage.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import java.util.HashMap

/**
 * receiver of notification deletion events.
 * cancels the dismissed notification and reports the dismissal to shadowfax.
 */
class StoNotificationEventReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "StoNotificationEventReceiver"
    }

    /**
     * notification_id travels as a string extra, so a missing, empty or non-numeric value leaves
     * the notification posted. Exceptions from the system service are printed and logged to Flurry
     * instead of escaping the receiver.
     */
    private fun dismissTheNotification(context: Context, intent: Intent) {
        val notificationId = intent.getStringExtra("notification_id") ?:
            return
        if (notificationId.isEmpty()) {
            return
        }

        runCatching {
            val notificationManager = ContextCompat.getSystemService(
                context,
                NotificationManager::class.java,
            ) ?: return
            // The id must parse as an Int because NotificationManager.cancel takes an int id; "42"
            // cancels notification 42, while "abc" returns silently.
            val notificationIdInt = notificationId.toIntOrNull() ?: return
            notificationManager.cancel(notificationIdInt)
        }.onFailure {
            it.printStackTrace()
            ECSuperFlurryTracker.logHandledException(it)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        intent ?: return

        val action = intent.action
        val intentType = intent.getStringExtra("intent_type")
        StringBuilder().append("onReceive(): action=").append(action).append(", intentType=")
            .append(intentType)

        if (action != "com.yahoo.mobile.client.android.ecstore.ACTION_NOTIFICATION_DELETED") {
            return
        }

        if (intentType != "NOTIFICATION") {
            return
        }

        val content = intent.getStringExtra("intent_content")
        val remoteMessage = IntentCompat.getParcelableExtra(
            intent,
            "intent_remote_message",
            RemoteMessage::class.java
        )
        // An absent or unparsable content aborts before cancellation, so a broadcast without a
        // valid ECNotification payload neither cancels nor reports anything.
        val notification = ECNotification.parse(content) ?: return

        dismissTheNotification(context, intent)

        // In-app reminders and intents without an intent_remote_message extra are cancelled but
        // not reported, because the Shadowfax metadata is built from that remote message.
        if (notification.isInAppReminder() || remoteMessage == null) {
            return
        }

        ShadowfaxAnalytics.logNotificationEngagedEvent(
            notification.data?.title,
            ShadowfaxMetaData.from(remoteMessage),
            "text",
            "dismissed",
            HashMap(),
        )
    }
}

package com.yahoo.mobile.client.android.ecstore.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

/**
 * Posts a store notification from its JSON content (an [ECNotification]) on the "default" channel.
 * Tapping it opens the app with the content (intent_type NOTIFICATION, intent_content,
 * notification_id), dismissing it goes to [StoNotificationEventReceiver]. A notification from a
 * push message ([setRemoteMessage]) is reported to Shadowfax as received, or as discarded when the
 * user turned notifications off; its topic and guid go along.
 */
class StoNotificationBuilder {

    companion object {
        private const val CHANNEL_ID = "default"
        private const val ACTION_NOTIFICATION_DELETED = "com.yahoo.mobile.client.android.ecstore.ACTION_NOTIFICATION_DELETED"
    }

    private var remoteMessage: RemoteMessage? = null
    private var content: String? = null
    private var topic: String? = null
    private var guid: String? = null
    private var isBigTextStyle = false

    fun setRemoteMessage(remoteMessage: RemoteMessage?): StoNotificationBuilder = apply { this.remoteMessage = remoteMessage }

    fun setContent(content: String?): StoNotificationBuilder = apply { this.content = content }

    fun setTopic(topic: String?): StoNotificationBuilder = apply { this.topic = topic }

    fun setGuid(guid: String?): StoNotificationBuilder = apply { this.guid = guid }

    fun setBigTextStyle(isBigTextStyle: Boolean): StoNotificationBuilder = apply { this.isBigTextStyle = isBigTextStyle }

    private fun trackingParams(): Map<String, String> = buildMap {
        topic?.let { put("topic", it) }
        guid?.let { put("guid", it) }
    }

    private fun createExtras(notificationId: Int): Intent.() -> Unit = {
        putExtra("intent_type", ECConstants.IntentType.NOTIFICATION.name)
        putExtra("intent_content", content)
        putExtra("notification_id", notificationId.toString())
    }

    /**
     * Content that does not parse into a notification with data posts nothing.
     */
    fun send() {
        val context: Context = ContextRegistry.getApplicationContext()
        val data = ECNotification.parse(content)?.data ?: return
        val title = data.title
        val metaData = remoteMessage?.let { ShadowfaxMetaData.from(it) }

        val notificationManager = NotificationManagerCompat.from(context)
        if (!notificationManager.areNotificationsEnabled()) {
            if (remoteMessage != null) {
                ShadowfaxAnalytics.logNotificationDiscardedEvent(title, metaData, "notification_disabled", trackingParams())
            }
            return
        }

        // The same message (dedup id, else the same content) replaces its earlier notification.
        val notificationId = (data.messageId ?: content).hashCode()
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val contentIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            createExtras(notificationId)()
        }
        val deleteIntent = Intent(context, StoNotificationEventReceiver::class.java).apply {
            action = ACTION_NOTIFICATION_DELETED
            createExtras(notificationId)()
            putExtra("intent_remote_message", remoteMessage)
        }

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(data.alert)
            .setAutoCancel(true)
            .setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, deleteIntent, flags))
        contentIntent?.let {
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, it, flags))
        }
        if (isBigTextStyle) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(data.alert))
        }

        try {
            notificationManager.notify(notificationId, builder.build())
        } catch (e: SecurityException) {
            // POST_NOTIFICATIONS was revoked between the check and the post.
            if (remoteMessage != null) {
                ShadowfaxAnalytics.logNotificationDiscardedEvent(title, metaData, "notification_disabled", trackingParams())
            }
            return
        }

        if (remoteMessage != null) {
            ShadowfaxAnalytics.logUserNotificationReceivedEvent(title, metaData, "text", trackingParams())
        }
    }
}

package com.yahoo.mobile.client.android.ecstore.notification

import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import java.util.HashMap

class StoPushService {

    /**
     * construct a Payload object from the message data.
     * @param remoteMessage the received message.
     * @return PushPayload, or null if it can't be parsed or belongs to another property.
     */
    fun createPushPayload(remoteMessage: RemoteMessage): PushPayload? {
        val data: Map<String, String> = remoteMessage.data
        val payload = PushPayload.parse(data.toString()) ?: return null
        val property = payload.property
        // Payloads without a property are kept as well as Store ones; those for other properties
        // are dropped.
        return if (property == null || payload.isStoreProperty()) {
            payload
        } else null
    }

    /**
     * pass the new FCM token to the shadowfax module and keep it.
     */
    fun onNewToken(token: String) {
        // The token is kept even when the module isn't ready yet, so it can be used later.
        val module = StoShadowfaxManager.manualModule
        module?.injectPushToken(token)
        StoShadowfaxManager.fcmToken = token
    }

    /**
     * pass FCM message to the shadowfax library.
     */
    fun sendToShadowFax(remoteMessage: RemoteMessage) {
        StoShadowfaxManager.manualModule?.injectMessage(remoteMessage)
    }

    /**
     * Returns false, showing nothing and logging nothing, for unsupported types or when both topic
     * and guid are blank.
     */
    fun sendToUser(remoteMessage: RemoteMessage, payload: PushPayload): Boolean {
        if (!ECNotification.NotificationType.isSupported(payload.type)) {
            return false
        }

        if (payload.topic.isNullOrBlank() && payload.guid.isNullOrBlank()) {
            return false
        }
        ShadowfaxAnalytics.logNotificationReceivedEvent(
            ShadowfaxMetaData.from(remoteMessage),
            "text",
            HashMap()
        )

        val topic = payload.topic
        val guid = payload.guid
        StoNotificationBuilder()
            .setRemoteMessage(remoteMessage)
            .setContent(payload.json.toString())
            .setTopic(topic)
            .setGuid(guid)
            .send()

        // Notifies the message box after the notification is posted.
        MboxEnvironment.getInstance().sendNewMessageEvent(ContextRegistry.getApplicationContext())

        return true
    }

    companion object {
        const val TAG = "shadowfax"
    }
}

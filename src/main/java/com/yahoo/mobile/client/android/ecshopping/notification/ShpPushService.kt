/*
 * Decides whether an incoming FCM RemoteMessage is a shopping notification, and posts it.
 * isShoppingNotification runs the schema check in isUsersNotification, pulls the topic out of the
 * 'rmeta' string with a regex, checks it against ShpNotificationTopic, then builds a JSON payload
 * and parses it into ShpNotification to test its property. sendToUser repeats the topic extraction
 * and payload build, adds the per-topic preference check and hands the payload to
 * ECNotificationManager. Tokens and raw messages go to ShpShadowfaxManager's manualModule, and
 * nothing is injected while that module is null.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONException
import org.json.JSONObject

class ShpPushService {
    fun onNewToken(token: String?) {
        // A null token leaves both the module and the stored fcmToken unchanged.
        token ?: return

        with(ShpShadowfaxManager) {
            manualModule?.injectPushToken(token)
            fcmToken = token
        }
    }

    fun isShoppingNotification(remoteMessage: RemoteMessage): Boolean {
        if (!isUsersNotification(remoteMessage)) return false

        // Shopping notification must have 'rmeta' in data field, where 'mType' is the message topic.
        val rmetaStr = remoteMessage.data["rmeta"]
        val topic = rmetaStr?.let {
            // The pattern allows no spaces and only word characters. So "mType":"order_1" yields
            // order_1, while "mType": "order_1" or a hyphenated topic yields null and the message
            // is rejected.
            val regex = Regex("\"mType\":\"(\\w+)\"")
            regex.find(it)?.groupValues?.get(1)
        }
        val isEcShoppingMsg = topic?.let { ShpNotificationTopic.contains(it) } ?: false
        if (!isEcShoppingMsg) return false

        val payload = try {
            JSONObject(remoteMessage.data.toString()).apply {
                put("notify_topic", topic)
                // Under org.json, putting null removes the key, so any notify_msg in the data is
                // dropped from the payload.
                put("notify_msg", null)
            }
        } catch (e: JSONException) {
            YCrashManager.logHandledException(e)
            null
        } ?: return false

        val notification = ShpNotification.parse(payload.toString())
        if (notification?.data == null) {
            return false
        }

        // With no property, the decision falls to whether the host app itself is Shopping. Mall
        // and auction messages are always declined.
        return when (notification.data?.property) {
            null -> ECSuperEnvironment.hostProperty == ECSuperProperty.Shopping
            ShpNotification.Property.SHOPPING -> true
            ShpNotification.Property.MALL -> false
            ShpNotification.Property.AUCTION -> false
        }
    }

    /**
     * Returns true only after a notification was posted. Unlike isShoppingNotification, this
     * method skips the 'data' schema check and the property check.
     */
    fun sendToUser(remoteMessage: RemoteMessage): Boolean {
        val rmetaStr = remoteMessage.data["rmeta"]

        // Shopping notification must have 'rmeta' in data field, where 'mType' is the message topic.
        val topic = rmetaStr?.let {
            val regex = Regex("\"mType\":\"(\\w+)\"")
            regex.find(it)?.groupValues?.get(1)
        }

        val payload = try {
            JSONObject(remoteMessage.data.toString()).apply {
                put("notify_topic", topic)
                put("notify_msg", null)
            }
        } catch (e: JSONException) {
            YCrashManager.logHandledException(e)
            null
        } ?: return false

        val isEcShoppingMsg = topic?.let { ShpNotificationTopic.contains(it) } ?: false
        if (!isEcShoppingMsg) return false

        // Looks up the topic entry by topicId to read its user toggle. Disabled topics are dropped
        // silently.
        if (topic == null || !ShpPreferenceUtils.isNotificationTopicEnabled(ShpNotificationTopic.entries.first { it.topicId == topic })) {
            return false
        }

        val notificationManager = ECNotificationManager
        val context = ECSuperEnvironment.context
        notificationManager.sendOnePushNotification(context, payload.toString(), remoteMessage)
        // The new-message event is sent after every posted notification.
        MboxEnvironment.getInstance().sendNewMessageEvent(context)

        return true
    }

    /**
     * Both fields must be present and must contain their key with a quoted word value, e.g.
     * "t":"abc" in data and "mType":"abc" in rmeta.
     */
    fun isUsersNotification(remoteMessage: RemoteMessage): Boolean {
        // Validate shopping notification only if it has FULL schema in 'data' and 'rmeta'
        val dataStr = remoteMessage.data["data"]
        val hasValidDataKey = dataStr?.let {
            val dataRegex = Regex("\"t\":\"\\w+\"")
            dataRegex.containsMatchIn(it)
        } ?: false

        val rmetaStr = remoteMessage.data["rmeta"]
        val hasValidMetaKey = rmetaStr?.let {
            val metaRegex = Regex("\"mType\":\"\\w+\"")
            metaRegex.containsMatchIn(it)
        } ?: false

        return hasValidDataKey && hasValidMetaKey
    }

    fun sendToShadowFax(remoteMessage: RemoteMessage) {
        ShpShadowfaxManager.manualModule?.injectMessage(remoteMessage)
    }
}

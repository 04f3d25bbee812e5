/*
 * Decides what to do with incoming FCM messages for this app. A message counts as the user's when
 * its data entry has a "t" field and its rmeta entry has an "mType" field. sendToUser takes the
 * mType value as the topic and rebuilds the data map as a JSON object tagged with that topic. It
 * posts a notification only for a known topic that the user has enabled. isShoppingNotification
 * repeats the same extraction but decides by the property of the parsed notification.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONException
import org.json.JSONObject

class PushService : ShadowfaxService() {

    fun isShoppingNotification(remoteMessage: RemoteMessage): Boolean {
        return when {
            !isUsersNotification(remoteMessage) -> false
            else -> {
                var shouldDisplay = false
                // The regex captures the word characters after "mType":". For example, rmeta
                // {"mType":"abc"} yields "abc", and no match yields null.
                val topic = remoteMessage.data["rmeta"]
                        ?.let { Regex("\"mType\":\"(\\w+)\"").find(it)?.groupValues?.get(1) }
                if (topic != null && NotificationTopic.contains(topic)) {
                    val notificationJson = try {
                        // The JSON is built from the data map's toString(). A JSONException is
                        // logged as handled and makes the method return false.
                        JSONObject(remoteMessage.data.toString()).apply {
                            put("notify_topic", topic)
                            // In org.json, putting null removes the key, so any notify_msg entry
                            // from the message is dropped.
                            put("notify_msg", null)
                        }
                    } catch (e: JSONException) {
                        YCrashManager.logHandledException(e)
                        null
                    }
                    if (notificationJson == null) return false
                    val notification = ECNotification.parse(ECShoppingApplication.getContext(), notificationJson.toString())
                    shouldDisplay = notification?.data?.run {
                        when (property) {
                            ECNotification.Property.SHOPPING -> true
                            ECNotification.Property.AUCTION -> false
                            ECNotification.Property.MALL -> false
                            // A notification with no property is shown only when the host app's
                            // property is Shopping. A null parse result or null data also gives
                            // false.
                            null -> ECSuperEnvironment.hostProperty == ECSuperProperty.Shopping
                        }
                    } ?: false
                }

                return shouldDisplay
            }
        }
    }

    /**
     * Returns true only when a notification was actually posted. A parse failure, an unknown topic
     * or a disabled topic gives false.
     */
    override fun sendToUser(remoteMessage: RemoteMessage): Boolean {
        var sent = false

        val topic = remoteMessage.data["rmeta"]
                ?.let { Regex("\"mType\":\"(\\w+)\"").find(it)?.groupValues?.get(1) }
        val notificationJson = try {
            JSONObject(remoteMessage.data.toString()).apply {
                put("notify_topic", topic)
                put("notify_msg", null)
            }
        } catch (e: JSONException) {
            YCrashManager.logHandledException(e)
            null
        }
        if (notificationJson == null) {
            return false
        }

        // Both checks are needed. The topic must be one NotificationTopic knows, and its stored
        // flag must be on, so turning a topic off suppresses display even if the server still
        // sends it.
        if (topic != null && NotificationTopic.contains(topic)) {
            if (PreferenceUtils.isNotificationTopicEnabled(topic)) {
                ECNotificationManager.sendOnePushNotification(
                        ECShoppingApplication.getContext(),
                        notificationJson.toString(),
                        remoteMessage
                )
                sent = true

                // The new-message event goes to the mbox environment only after a notification is
                // posted.
                val mboxEnvironment = MboxEnvironment.getInstance()
                mboxEnvironment.sendNewMessageEvent(ECShoppingApplication.getContext())
            }
        }

        return sent
    }

    override fun isUsersNotification(remoteMessage: RemoteMessage): Boolean {
        val hasNotificationFormat =
                remoteMessage.data["data"]?.contains(Regex("\"t\":\"\\w+\"")) ?: false
        val hasMetaDataFormat =
                remoteMessage.data["rmeta"]?.contains(Regex("\"mType\":\"\\w+\"")) ?: false
        // Both patterns must match. A message with a "t" field in data but no "mType" in rmeta
        // goes to the Shadowfax module instead.
        return hasNotificationFormat && hasMetaDataFormat
    }

    companion object {
        const val TAG = "shadowfax"
    }
}

/*
 * Routes FCM callbacks. onMessageReceived sends messages the subclass recognises to sendToUser and
 * all others to the Shadowfax manual module, then logs a received event either way. onNewToken
 * passes a new token to the module and caches it on ShadowfaxManager.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import androidx.annotation.CallSuper
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData

abstract class ShadowfaxService {

    @CallSuper
    fun onMessageReceived(message: RemoteMessage?) {
        if (message == null) return

        if (message.data == null) return

        if (isUsersNotification(message)) {
            sendToUser(message)
        } else {
            sendToShadowFax(message)
        }

        // This is logged for both routes and whatever sendToUser returns.
        ShadowfaxAnalytics.logNotificationReceivedEvent(
                ShadowfaxMetaData.from(message),
                "text",
                HashMap()
        )
    }

    @CallSuper
    fun onNewToken(token: String?) {
        if (token == null) return

        ShadowfaxManager.manualModule?.injectPushToken(token)
        // The token is cached even when manualModule is null.
        ShadowfaxManager.fcmToken = token
    }

    fun sendToShadowFax(remoteMessage: RemoteMessage) {
        ShadowfaxManager.manualModule?.injectMessage(remoteMessage)
    }

    abstract fun isUsersNotification(remoteMessage: RemoteMessage): Boolean

    abstract fun sendToUser(remoteMessage: RemoteMessage): Boolean

    companion object {
        const val TAG = "shadowfax"
    }
}

package com.yahoo.mobile.client.android.ecauction.notification.interceptors

import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.yahoo.mobile.client.android.ecauction.notification.NotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.NotificationResponse
import com.yahoo.mobile.client.android.ecauction.notification.RemoteMessageSourceType
import com.yahoo.mobile.client.android.ecauction.notification.sourceType
import com.yahoo.mobile.client.android.ecauction.notification.models.notificationChannelId

/*
* If the user has turned the notification off, a Flurry message is not sent up to the notification system.
* Log the flurry discard event when the message is dropped.
*/
class FlurryNotificationDiscardEventNotificationInterceptor constructor(
        private val notificationManager: NotificationManager,
        private val notificationManagerCompat: NotificationManagerCompat
) : NotificationInterceptor {

    companion object {
        private const val TAG: String = "FlurryNotificationDiscardEventNotificationInterceptor"
    }

    /**
     * Stops the chain with status 499 when a Flurry message would be shown on a channel, or to an
     * app, that the user has silenced; otherwise passes the request on.
     */
    override fun intercept(chain: NotificationInterceptor.Chain): NotificationResponse {
        val request = chain.request()
        // Requests without a remote message are not Flurry pushes, so they pass through untouched.
        val remoteMessage = request.remoteMessage ?: return chain.proceed(request)
        val notificationModel = request.notificationModel
        val remoteMessageSourceType = remoteMessage.sourceType

        // Notification channels exist only from Android O, so older versions fall back to the
        // app-wide notifications setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = notificationModel.notificationChannelId
            // With no channel id the channel is null, the importance check fails and the request
            // continues.
            val notificationChannel = channelId?.let {
                notificationManager.getNotificationChannel(it)
            }
            // User turn the notification importance of this channel to none
            // Log the flurry event and stop the chain
            if (notificationChannel?.importance == NotificationManager.IMPORTANCE_NONE &&
                    remoteMessageSourceType is RemoteMessageSourceType.Flurry) {
                remoteMessageSourceType.logDiscardNotificationEvent()
                // 499 marks a deliberate discard rather than a failure; the rest of the chain
                // never runs.
                return NotificationResponse(request, 499)
            }
        } else if (notificationManagerCompat.areNotificationsEnabled().not() &&
                    remoteMessageSourceType is RemoteMessageSourceType.Flurry) {
                remoteMessageSourceType.logDiscardNotificationEvent()
                return NotificationResponse(request, 499)
        }

        return chain.proceed(request)
    }
}

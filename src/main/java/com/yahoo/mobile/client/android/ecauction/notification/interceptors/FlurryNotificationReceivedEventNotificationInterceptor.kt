/*
 * Notification interceptor that, for remote messages whose source type is Flurry, reports the
 * notification as received to FlurryMessaging and then always passes the request on down the
 * chain. Requests without a remote message skip straight to proceed.
 */
package com.yahoo.mobile.client.android.ecauction.notification.interceptors

import com.flurry.android.marketing.messaging.FlurryMessaging
import com.yahoo.mobile.client.android.ecauction.notification.NotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.NotificationResponse
import com.yahoo.mobile.client.android.ecauction.notification.RemoteMessageSourceType
import com.yahoo.mobile.client.android.ecauction.notification.sourceType

class FlurryNotificationReceivedEventNotificationInterceptor : NotificationInterceptor {

    companion object {
        private const val TAG = "FlurryNotificationReceivedEventNotificationInterceptor"
    }

    override fun intercept(chain: NotificationInterceptor.Chain): NotificationResponse {
        val request = chain.request()
        val remoteMessage = request.remoteMessage ?: return chain.proceed(request)
        val remoteMessageSourceType = remoteMessage.sourceType
        if (remoteMessageSourceType is RemoteMessageSourceType.Flurry) {
            // Logging happens before proceed, so it is recorded even if a later interceptor stops
            // the chain.
            FlurryMessaging.logNotificationReceived(remoteMessageSourceType.flurryMessage)
        }
        return chain.proceed(request)
    }
}

/*
 * Logs each arriving push notification twice, once to ShadowfaxApi with the raw remote message and
 * once as a Flurry event carrying message text built from the model, then always proceeds.
 * Requests without a remote message skip both logs.
 */
package com.yahoo.mobile.client.android.ecauction.notification.interceptors

import com.yahoo.mobile.client.android.ecauction.notification.NotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.NotificationResponse
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.buildMsgTextValue
import com.yahoo.mobile.client.android.ecauction.shadowfax.ShadowfaxApi
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker

class ShadowfaxNotificationReceivedEventNotificationInterceptor(
    private val shadowfaxApi: ShadowfaxApi
) : NotificationInterceptor {

    private fun logNotificationReceivedEvent(model: NotificationModel) {
        FlurryTracker.logEvent(
            "msg_received_notification",
            ECEventParams().apply {
                msgTxt = model.buildMsgTextValue()
            }
        )
    }

    override fun intercept(chain: NotificationInterceptor.Chain): NotificationResponse {
        val request = chain.request()
        val remoteMessage = request.remoteMessage

        if (remoteMessage == null) {
            return chain.proceed(request)
        }

        // Both logs run before proceed, so they are recorded even if the rest of the chain then
        // rejects the notification.
        shadowfaxApi.logNotificationReceivedEvent(remoteMessage)
        logNotificationReceivedEvent(request.notificationModel)

        return chain.proceed(request)
    }
}

/*
 * Records red-dot flags on the shared notification manager according to the notification type,
 * then always proceeds down the chain unchanged. Three bidding types share one flag, a won bid has
 * its own flag, and orders pick a flag from their view type.
 */
package com.yahoo.mobile.client.android.ecauction.notification.interceptors

import android.util.Log
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.NotificationResponse
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType

class RedDotFlagNotificationInterceptor : NotificationInterceptor {

    companion object {
        private const val TAG = "RedDotFlagNotificationInterceptor"
    }

    /**
     * Refers to the ECNotificationManager object itself, so flags added here go to that single
     * shared instance.
     */
    private val notificationManager = ECNotificationManager

    override fun intercept(chain: NotificationInterceptor.Chain): NotificationResponse {
        val request = chain.request()
        val notificationType = chain.request().notificationModel.notificationType

        when (notificationType) {
            NotificationType.BIDDING_BUYER_OUT_BID,
            NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
            NotificationType.BIDDING_BUYER_UPCOMING_ENDED ->
                notificationManager.addRedDotFlag(64)

            NotificationType.BIDDING_BUYER_WON ->
                notificationManager.addRedDotFlag(128)

            // Buyer and seller view types each add a different flag. Any other view type adds
            // none, but the request still proceeds.
            NotificationType.ORDER -> {
                with(chain.request().notificationModel.viewType) {
                    if (this == ECConstants.OrderViewType.BUYER) {
                        notificationManager.addRedDotFlag(32)
                    }
                    if (this == ECConstants.OrderViewType.SELLER) {
                        notificationManager.addRedDotFlag(16)
                    }
                }
            }

            else -> {
                Log.d(TAG, "Unhandled notification request in $TAG with $notificationType")
            }
        }

        return chain.proceed(request)
    }
}

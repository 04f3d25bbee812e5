/*
 * Copies an action code built from the notification model into the shared account manager for
 * campaign- and promotion-style notifications. It never blocks or changes a notification: every
 * request proceeds unchanged, and the only effect is that side write.
 */
package com.yahoo.mobile.client.android.ecauction.notification.interceptors

import android.util.Log
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.NotificationResponse
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.buildActCo

class ActionCodeNotificationInterceptor(
    private val accountManager: AucAccountManager = AucAccountManager.getInstance()
) : NotificationInterceptor {

    companion object {
        private const val TAG = "ActionCodeNotificationInterceptor"
    }

    override fun intercept(chain: NotificationInterceptor.Chain): NotificationResponse {
        val request = chain.request()
        val model = request.notificationModel

        when (val notificationType = model.notificationType) {

            NotificationType.CMS,
            NotificationType.TARGET_PROMOTION_CMS,
            NotificationType.TARGET_PROMOTION_ITEM,
            NotificationType.BROWSED_ITEM_CUT_PRICE,
            NotificationType.INTERESTED_LIVE_ROOM -> {
                // Replaces any earlier value, so the account manager holds the action code of the
                // most recent matching notification.
                accountManager.actCo = model.buildActCo()
            }

            else -> {
                Log.d(TAG, "Unhandled notification in $TAG, type: $notificationType")
            }
        }

        return chain.proceed(request)
    }
}

/*
 * Ends the chain early for Rivendell messages whose notifications the user has switched off, and
 * logs the reason through ShadowfaxApi. Requests without a remote message, or whose source type is
 * null, pass through untouched. On API 26 and above, the channel named by the model is checked for
 * zero importance; below that, the app-wide enabled setting is checked instead. A blocked
 * Rivendell message gets a response with code 499.
 */
package com.yahoo.mobile.client.android.ecauction.notification.interceptors

import android.app.NotificationManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.yahoo.mobile.client.android.ecauction.notification.NotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.NotificationResponse
import com.yahoo.mobile.client.android.ecauction.notification.RemoteMessageSourceType
import com.yahoo.mobile.client.android.ecauction.notification.sourceType
import com.yahoo.mobile.client.android.ecauction.notification.models.notificationChannelId
import com.yahoo.mobile.client.android.ecauction.shadowfax.ShadowfaxApi

class ShadowfaxNotificationDiscardEventNotificationInterceptor(
    private val shadowfaxApi: ShadowfaxApi,
    private val notificationManager: NotificationManager,
    private val notificationManagerCompat: NotificationManagerCompat
) : NotificationInterceptor {

    companion object {
        private const val TAG = "ShadowfaxNotificationDiscardEventNotificationInterceptor"
    }

    override fun intercept(chain: NotificationInterceptor.Chain): NotificationResponse {
        val request = chain.request()
        val remoteMessage = request.remoteMessage

        // Without a remote message there is no source type to judge, so every check is skipped.
        if (remoteMessage == null) {
            return chain.proceed(request)
        }

        val model = request.notificationModel

        // Only Rivendell messages are discarded; others proceed even when notifications are off
        run {
            val errorMsg = remoteMessage.sourceType?.let { sourceType ->
                when {
                    // This branch wins on API 26 and above even when the channel is enabled, so
                    // the app-wide areNotificationsEnabled check below runs only on older
                    // versions.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        // A null channel id or an unknown channel gives a null channel. Its
                        // importance compares unequal to IMPORTANCE_NONE, so the message is not
                        // discarded.
                        val channel = model.notificationChannelId?.run {
                            notificationManager.getNotificationChannel(this)
                        }
                        if (channel?.importance ==
                            NotificationManager.IMPORTANCE_NONE
                        ) {
                            "notifications channel is disabled".apply {
                                Log.d(TAG, "discarded since $this")
                            }.let { reason ->
                                when (sourceType) {
                                    is RemoteMessageSourceType.Rivendell -> {
                                        // The discard event is sent only if this Rivendell
                                        // instance has cached a model from an earlier
                                        // toNotificationModel call. Otherwise nothing is logged,
                                        // but the discard still happens.
                                        sourceType.logDiscardNotificationEvent(
                                            shadowfaxApi,
                                            reason
                                        )
                                        reason
                                    }

                                    else -> null
                                }
                            }
                        } else {
                            null
                        }
                    }

                    !notificationManagerCompat.areNotificationsEnabled() -> {
                        "notifications not enabled by user".apply {
                            Log.d(TAG, "discarded since $this")
                        }.let { reason ->
                            when (sourceType) {
                                is RemoteMessageSourceType.Rivendell -> {
                                    sourceType.logDiscardNotificationEvent(
                                        shadowfaxApi,
                                        reason
                                    )
                                    reason
                                }

                                else -> null
                            }
                        }
                    }

                    else -> {
                        null
                    }
                }
            }

            // Returning from inside run leaves intercept itself with the 499 response. A null
            // errorMsg falls through to proceed below.
            errorMsg?.run {
                return NotificationResponse(
                    request,
                    499
                )
            }
        }

        return chain.proceed(request)
    }
}

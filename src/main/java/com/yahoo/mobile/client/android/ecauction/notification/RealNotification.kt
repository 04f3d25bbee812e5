/*
 * Runs one request through the client's interceptors and then a push-notification interceptor,
 * returning the response. Instances come from newRealNotification, and execute may run only once
 * per instance.
 */
package com.yahoo.mobile.client.android.ecauction.notification

import com.yahoo.mobile.client.android.ecauction.notification.interceptors.PushNotificationNotificationInterceptor

/**
 * Bridges between [NotificationClient] and [NotificationInterceptorChain]
 *
 */
class RealNotification private constructor(
    private val client: NotificationClient,
    private val originalRequest: NotificationRequest,
) : Notification {

    private var executed = false

    @Synchronized
    override fun isExecuted(): Boolean = executed

    override fun request(): NotificationRequest = originalRequest

    override fun execute(): NotificationResponse {
        synchronized(this) {
            // A second call throws IllegalStateException; the flag is set under the lock before
            // the chain runs, so a run that fails still counts as executed.
            check(!executed) { "Already Executed" }

            executed = true
        }

        return getResponseWithInterceptorChain()
    }

    /**
     * Client interceptors run in list order with the push interceptor last; one that returns
     * without calling proceed skips every interceptor after it.
     */
    private fun getResponseWithInterceptorChain(): NotificationResponse {
        // Build an interceptor chain.
        val interceptors: MutableList<NotificationInterceptor> = ArrayList()

        // Custom interceptor added by client
        interceptors.addAll(client.interceptors)

        // Send push notification to user
        interceptors.add(PushNotificationNotificationInterceptor(client.appContext))

        val chain = NotificationInterceptorChain(
            interceptors,
            request = originalRequest,
            0
        )
        return chain.proceed(originalRequest)
    }

    companion object {
        fun newRealNotification(
            client: NotificationClient,
            originalRequest: NotificationRequest,
        ): RealNotification {
            return RealNotification(client, originalRequest)
        }
    }
}

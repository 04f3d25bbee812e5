/*
 * Builds notification factories that hold the application context and a fixed, ordered list of
 * interceptors. The Builder gathers interceptors, optionally starting from an existing client's
 * list, and build() freezes them into the client. newNotification hands each request to
 * RealNotification together with this client.
 */
package com.yahoo.mobile.client.android.ecauction.notification

import android.content.Context
import java.util.Collections

open class NotificationClient(builder: Builder) : Notification.Factory {
    val appContext: Context = builder.appContext
    /**
     * Copied into an unmodifiable list, so later changes to the builder do not reach clients it
     * has already built.
     */
    val interceptors: List<NotificationInterceptor> = builder.interceptors.toImmutableList()

    init {
        // Interceptors must not be null.
        check(null !in (interceptors as List<NotificationInterceptor?>)) {
            "Null interceptor: $interceptors"
        }
    }

    class Builder(val appContext: Context) {
        internal var interceptors: MutableList<NotificationInterceptor> = mutableListOf()

        /**
         * Starts from another client's interceptors in their original order, while the context may
         * differ.
         */
        constructor(appContext: Context, notificationClient: NotificationClient) : this(appContext) {
            interceptors.addAll(notificationClient.interceptors)
        }

        /**
         * Appends to the end of the list and returns the builder for chaining.
         */
        fun addInterceptor(interceptor: NotificationInterceptor) = apply {
            interceptors += interceptor
        }

        fun build(): NotificationClient = NotificationClient(this)
    }

    override fun newNotification(request: NotificationRequest): Notification {
        return RealNotification.newRealNotification(this, request)
    }

    private fun <T> List<T>.toImmutableList(): List<T> = Collections.unmodifiableList(toMutableList())
}

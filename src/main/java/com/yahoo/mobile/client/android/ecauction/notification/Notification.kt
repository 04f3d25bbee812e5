package com.yahoo.mobile.client.android.ecauction.notification

interface Notification {
    /** Returns the original request that initiated this notification. */
    fun request(): NotificationRequest

    /** Executes the notification and returns its response. */
    fun execute(): NotificationResponse

    /** Returns true if this notification has been executed */
    fun isExecuted(): Boolean

    /** Constructs [Notification] instances from a request */
    interface Factory {
        /**
         * Each request yields a new Notification, and NotificationClient implements this through
         * RealNotification.
         */
        fun newNotification(request: NotificationRequest): Notification
    }
}

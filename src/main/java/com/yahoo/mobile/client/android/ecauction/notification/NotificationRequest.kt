package com.yahoo.mobile.client.android.ecauction.notification

import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel

/**
 * Notification Request, a synchronous task to build notification
 *
 * @property notificationModel The parsed notification model.
 * @property remoteMessage The flow source of this notification.
 * @property priority Set the relative priority for this notification
 * @property notificationTag The tag for this notification, will pass to [NotificationManagerCompat.notify]
 * @property notificationId The notification id for this notification, will pass to
 *                          [NotificationManagerCompat.notify]
 * @property notificationContentIntent Set the content intent to fire when the user contacts the notification
 * @property notificationContentIntentFlags Set the content intent flag to fire when the user contacts the notification
 * @property notificationDeleteIntent Set the delete intent to fire when the user deletes the notification
 */
class NotificationRequest(
    val notificationModel: NotificationModel,
    val remoteMessage: RemoteMessage?,
    val priority: Int,
    val notificationTag: String?,
    val notificationId: Int,
    val notificationContentIntent: Intent,
    val notificationContentIntentFlags: Int,
    val notificationDeleteIntent: Intent?,
    val notificationActions: List<NotificationModel.Action>
) {

    /**
     * Only the model is required. Every other field has a default, so build() never fails: maximum
     * priority, id 0, no tag, an empty Intent and FLAG_ACTIVITY_NEW_TASK.
     */
    open class Builder(
        internal var notificationModel: NotificationModel,
    ) {

        internal var remoteMessage: RemoteMessage? = null

        private var priority: Int = NotificationCompat.PRIORITY_MAX

        private var notificationTag: String? = null

        /**
         * Id 0 is shared by every request that sets none, so with the same tag a later notify
         * replaces the earlier notification.
         */
        private var notificationId: Int = 0

        /**
         * An empty Intent keeps the content intent non-null even when none is set.
         */
        private var notificationContentIntent: Intent = Intent()

        /**
         * Applied to the content intent. FLAG_ACTIVITY_NEW_TASK is needed whenever an activity is
         * started from a non-Activity context.
         */
        private var notificationContentIntentFlags: Int = Intent.FLAG_ACTIVITY_NEW_TASK

        private var notificationDeleteIntent: Intent? = null

        private var notificationActions: List<NotificationModel.Action> = emptyList()

        /**
         * Request that is mutable.
         */
        internal constructor(request: NotificationRequest) : this(request.notificationModel) {
            // Copies every field so an existing request can be changed and rebuilt. The Intents
            // and the action list are the same instances, not copies.
            this.remoteMessage = request.remoteMessage
            this.priority = request.priority
            this.notificationTag = request.notificationTag
            this.notificationId = request.notificationId
            this.notificationContentIntent = request.notificationContentIntent
            this.notificationContentIntentFlags = request.notificationContentIntentFlags
            this.notificationDeleteIntent = request.notificationDeleteIntent
            this.notificationActions = request.notificationActions
        }

        /**
         * Set the notification model.
         *
         * @param notificationModel The notification payload.
         */
        fun notificationModel(notificationModel: NotificationModel) = apply {
            this.notificationModel = notificationModel
        }

        /**
         * Set the [RemoteMessage]. This can be the original source of the [notificationModel] coming from.
         *
         * @param remoteMessage The [RemoteMessage]
         */
        fun remoteMessage(remoteMessage: RemoteMessage) = apply {
            this.remoteMessage = remoteMessage
        }

        /**
         * Set the relative priority for this notification.
         *
         * @param priority Can be any one of
         * * [NotificationCompat.PRIORITY_MAX]
         * * [NotificationCompat.PRIORITY_HIGH]
         * * [NotificationCompat.PRIORITY_DEFAULT]
         * * [NotificationCompat.PRIORITY_LOW]
         * * [NotificationCompat.PRIORITY_MIN]
         *
         */
        fun priority(priority: Int) = apply {
            // Not checked against the listed constants; any Int is stored as is.
            this.priority = priority
        }

        /** Set the tag for this notification, will pass to [NotificationManagerCompat.notify]. */
        fun notificationTag(notificationTag: String?) = apply {
            // Passing null clears a tag set earlier.
            this.notificationTag = notificationTag
        }

        /** Set the notification id for this notification, will pass to [NotificationManagerCompat.notify]. */
        fun notificationId(notificationId: Int) = apply {
            this.notificationId = notificationId
        }

        /**
         * Set the contents of the notification’s action.
         * The contents will be executed when the user clicks the [NotificationCompat.Builder.setContentText] of
         * notification.
         */
        fun notificationContentIntent(notificationIntent: Intent) = apply {
            this.notificationContentIntent = notificationIntent
        }

        /**
         * Replaces the default FLAG_ACTIVITY_NEW_TASK entirely, so include it in the value if it
         * is still wanted.
         */
        fun notificationContentIntentFlags(notificationIntentFlags: Int) = apply {
            this.notificationContentIntentFlags = notificationIntentFlags
        }

        /**
         * Set the contents of the notification’s delete action.
         * The contents will be executed when the user dismisses the notification.
         */
        fun notificationDeleteIntent(notificationDeleteIntent: Intent?) = apply {
            // Passing null clears a delete intent set earlier.
            this.notificationDeleteIntent = notificationDeleteIntent
        }

        /**
         * The list is stored by reference; the default is an empty list.
         */
        fun notificationActions(notificationActions: List<NotificationModel.Action>) = apply {
            this.notificationActions = notificationActions
        }

        /**
         * Build a [NotificationRequest]
         *
         * @return The request [NotificationRequest]
         */
        fun build() = NotificationRequest(
            notificationModel = notificationModel,
            remoteMessage = remoteMessage,
            priority = priority,
            notificationTag = notificationTag,
            notificationId = notificationId,
            notificationContentIntent = notificationContentIntent,
            notificationContentIntentFlags = notificationContentIntentFlags,
            notificationDeleteIntent = notificationDeleteIntent,
            notificationActions = notificationActions,
        )
    }
}

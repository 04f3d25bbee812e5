/*
 * Builds a Notification from settable fields whose defaults come from string resources. Each
 * setter stores one value and returns the same Builder for chaining. build registers a
 * low-importance notification channel on Android O and later, then creates the notification on
 * that channel from the stored values.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import android.app.NotificationManager

object TDSVideoNotification {
    @Suppress("unused")
    class Builder(private val context: Context) {

        /**
         * This id names both the channel that build creates and the channel the notification is
         * posted to, so changing it before build keeps the two matched.
         */
        private var channelId:String = "tds_video_upload_service"
        /**
         * On Android O and later, users see this as the channel's name in system settings.
         */
        private var channelName:String = string(R.string.tds_notification_text_video_upload_service)
        private var smallIcon:Int = 0
        private var largeIcon:Bitmap? = null
        private var contentTitle:String = string(R.string.app_name)
        private var contentText: String = string(R.string.tds_notification_text_video_upload_service)
        /**
         * On Android O and later the channel's importance decides how the notification is shown,
         * so this value matters only on older versions.
         */
        private var priority:Int = NotificationCompat.PRIORITY_DEFAULT

        /**
         * Set channel id for send video
         */
        fun setChannelId(channelId: String):Builder{
            this.channelId = channelId
            return this
        }

        /**
         * Set channel for notification
         */
        fun setChannelName(channelName:String):Builder{
            this.channelName = channelName
            return this
        }

        /**
         * Set resource id of small icon
         */
        fun setSmallIcon(smallIcon:Int):Builder{
            this.smallIcon = smallIcon
            return this
        }

        /**
         * Set bitmap object of large icon
         */
        fun setLargeIcon(largeIcon: Bitmap?):Builder{
            this.largeIcon = largeIcon
            return this
        }

        /**
         * Set content title
         */
        fun setContentTitle(contentTitle:String):Builder {
            this.contentTitle = contentTitle
            return this
        }

        /**
         * Set content text
         */
        fun setContentText(contentText:String):Builder {
            this.contentText = contentText
            return this
        }

        /**
         * Set priority
         */
        fun setPriority(priority:Int):Builder{
            this.priority = priority
            return this
        }

        /**
         * build notification
         */
        fun build(): Notification {
            // Notification channels exist only from Android O. Calling this on every build with
            // the same id does not create duplicate channels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.applicationContext
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW).apply {
                    setShowBadge(false)
                    // Private visibility hides the notification's content on a secure lock screen.
                    lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                    notificationManager.createNotificationChannel(this)
                }
            }

            // Turning auto-cancel off keeps the notification in place when the user taps it.
            return NotificationCompat.Builder(context.applicationContext, channelId)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setAutoCancel(false)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(priority)
                .build()
        }
    }
}

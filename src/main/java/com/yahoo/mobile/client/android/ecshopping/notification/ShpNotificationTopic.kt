/*
 * Lists the push topics the app can subscribe to, each pairing a server topic ID with the
 * preference key that records whether the user enabled it. On Android O and above, each constant
 * builds its own notification channel, using the topic ID as the channel ID and a string resource
 * as its name. The channels differ in importance, lights, sound and lock-screen visibility. The
 * companion lets callers check whether an incoming topic ID belongs to one of these topics.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build

import androidx.annotation.RequiresApi

import com.yahoo.mobile.client.android.ecshopping.core.R

enum class ShpNotificationTopic(val topicId: String, val sharedPrefKey: String) {
    /**
     * Chat broadcast, broadcast and marketing channels share one setup: default importance, no
     * light, sound cleared by passing null, vibration on, and full content shown on the lock
     * screen.
     */
    CHAT_BROADCAST("shp_chat_broadcast", "notification_chat_broadcast_enable") {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun createNotificationChannel(context: Context): NotificationChannel {
            val name = context.getString(R.string.shp_setting_item_notification_chat_broadcast)
            return NotificationChannel(topicId, name, NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(false)
                this@apply.setSound(null, null)
                enableVibration(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
        }
    },
    BROADCAST("broadcast", "notification_broadcast_enable") {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun createNotificationChannel(context: Context): NotificationChannel {
            val name = context.getString(R.string.shp_setting_item_notification_announcements)
            return NotificationChannel(topicId, name, NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(false)
                this@apply.setSound(null, null)

                enableVibration(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
        }
    },
    MKT("mkt", "notification_mkt_enable") {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun createNotificationChannel(context: Context): NotificationChannel {
            val name = context.getString(R.string.shp_setting_item_notification_mkt)
            return NotificationChannel(topicId, name, NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(false)
                this@apply.setSound(null, null)
                enableVibration(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
        }
    },
    /**
     * Order status keeps the channel's default sound, turns on a green light, and shows only a
     * redacted form on a secure lock screen.
     */
    ORST("orderstatus", "notification_orst_enable") {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun createNotificationChannel(context: Context): NotificationChannel {
            val name = context.getString(R.string.shp_setting_item_notification_orst)
            return NotificationChannel(topicId, name, NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(true)
                lightColor = Color.GREEN
                enableVibration(true)
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }
        }
    },
    /**
     * Personal notifications are the only topic with high importance, which can let them appear as
     * heads-up alerts; they are silent, light green, and hidden entirely from the lock screen.
     */
    P13N("p13n", "notification_p13n_enable") {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun createNotificationChannel(context: Context): NotificationChannel {
            val name = context.getString(R.string.shp_setting_item_notification_personal)
            return NotificationChannel(topicId, name, NotificationManager.IMPORTANCE_HIGH).apply {
                enableLights(true)
                lightColor = Color.GREEN
                this@apply.setSound(null, null)
                enableVibration(true)
                lockscreenVisibility = Notification.VISIBILITY_SECRET
            }
        }
    };

    /**
     * Return the Notification Channel for the topic. This function is only used in Android O above.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    abstract fun createNotificationChannel(context: Context): NotificationChannel

    companion object {
        /**
         * Matches by exact, case-sensitive topicId across all constants, so a sharedPrefKey or a
         * constant name never matches.
         */
        fun contains(topicId: String): Boolean {
            return values().any {
                it.topicId == topicId
            }
        }
    }
}

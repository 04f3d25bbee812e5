/*
 * Lists the push notification topics, each with a fixed topic id and shared-preference key. Every
 * constant builds its own Android O+ NotificationChannel, whose id is the topic id and whose name
 * is a localized string. The channels differ in importance, sound, light and lock-screen
 * visibility. The companion's contains checks whether a raw topic id string matches any constant.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * topicId serves both as the topic identifier matched by contains and as the notification channel
 * id.
 */
enum class NotificationTopic(
        val topicId: String, val sharedPrefKey: String) {

    BROADCAST("broadcast", "notification_broadcast_enable") {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun createNotificationChannel(context: Context): NotificationChannel {
            val channelName = context.getString(R.string.shp_setting_item_notification_announcements)
            return NotificationChannel(topicId, channelName, NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(false)
                // Passing null for the sound mutes the channel while vibration stays on.
                setSound(null, null)
                enableVibration(true)
                lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            }
        }
    },
    /**
     * Uses the same channel settings as BROADCAST; only the display name differs.
     */
    MKT("mkt", "notification_mkt_enable") {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun createNotificationChannel(context: Context): NotificationChannel {
            val channelName = context.getString(R.string.shp_setting_item_notification_mkt)
            return NotificationChannel(topicId, channelName, NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(false)
                setSound(null, null)
                enableVibration(true)
                lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            }
        }
    },
    /**
     * This is the only channel that does not call setSound, so it keeps the default notification
     * sound. It uses a green light, and VISIBILITY_PRIVATE shows only a redacted version of the
     * notification on a secure lock screen.
     */
    ORST("orderstatus", "notification_orst_enable") {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun createNotificationChannel(context: Context): NotificationChannel {
            val channelName = context.getString(R.string.shp_setting_item_notification_orst)
            return NotificationChannel(topicId, channelName, NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(true)
                lightColor = Color.GREEN
                enableVibration(true)
                lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
            }
        }
    },
    /**
     * This is the only channel with IMPORTANCE_HIGH, which allows heads-up display. It is silent,
     * and VISIBILITY_SECRET hides its notifications from the lock screen entirely.
     */
    P13N("p13n", "notification_p13n_enable") {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun createNotificationChannel(context: Context): NotificationChannel {
            val channelName = context.getString(R.string.shp_setting_item_notification_personal)
            return NotificationChannel(topicId, channelName, NotificationManager.IMPORTANCE_HIGH).apply {
                enableLights(true)
                lightColor = Color.GREEN
                setSound(null, null)
                enableVibration(true)
                lockscreenVisibility = NotificationCompat.VISIBILITY_SECRET
            }
        }
    };

    /**
     * NotificationChannel exists only from API 26, so callers must check the SDK level before
     * calling this.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    abstract fun createNotificationChannel(context: Context): NotificationChannel

    companion object {

        /**
         * This is an exact, case-sensitive scan over the four constants; for example,
         * "orderstatus" matches ORST, while "orst" or "ORST" match nothing.
         */
        @JvmStatic
        fun contains(topicId: String) = values().any { it.topicId == topicId }
    }
}

/*
 * Runs as a started service that callers reach through intents built by start and dispatch.
 * onStartCommand reads the action and an optional player id, and notify rebuilds the single
 * notification from the player that PlayerRepository finds for that id. The last player id and
 * icon are kept in fields, so later intents without those extras reuse them. The notification's
 * button sends ACTION_TOGGLE back to this service, which flips the player between play and pause
 * and redraws the button. When no player is found for the id, show, pause and toggle do nothing.
 */
package com.dratemex.mobile.client.android.player.ui.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.R

/**
 * Keeps a notification for a player that plays audio in the background: the title of what plays
 * and a play/pause button that acts on the player. Driven by [NotificationServiceAction]s.
 */
class AudioPlaybackNotificationService : Service() {

    private var playerId: String? = null
    /**
     * Replaced only by the icon extra of an ACTION_SHOW intent; every other action keeps the last
     * icon.
     */
    private var iconResId: Int = R.drawable.ic_audio_notification_default

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing or null extra keeps the previous id, so the toggle intent, which carries no
        // id, still finds the player.
        intent?.getStringExtra(EXTRA_PLAYER_ID)?.let { playerId = it }
        when (intent?.action) {
            ACTION_SHOW -> {
                iconResId = intent.getIntExtra(EXTRA_ICON, iconResId)
                notify(true)
            }
            ACTION_PAUSE -> notify(false)
            ACTION_TOGGLE -> findPlayer()?.let { player ->
                val playing = player.engineState?.inPlayingState() == true
                if (playing) player.pause() else player.play()
                notify(!playing)
            }
            // Cancels only the notification; the service keeps running until ACTION_STOP arrives
            // or it is stopped some other way.
            ACTION_REMOVE -> NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
            ACTION_STOP -> {
                NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
                stopSelf()
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed, so no null intent reaches here for a restart.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Cancelling here keeps the notification from outliving the service, whether ACTION_STOP
        // or something else ended it.
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
        super.onDestroy()
    }

    private fun findPlayer(): VDMSPlayer? = playerId?.let { PlayerRepository.INSTANCE.getPlayerById(it) }

    private fun notify(playing: Boolean) {
        val player = findPlayer() ?: return
        // Notification channels exist only from Android O; the channel is created the first time
        // it is needed, at low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                        getString(R.string.video_audio_notification_channel),
                        NotificationManager.IMPORTANCE_LOW))
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
        // FLAG_IMMUTABLE fits because the toggle intent needs nothing filled in.
        val toggle = PendingIntent.getService(this, 0,
                Intent(this, AudioPlaybackNotificationService::class.java).setAction(ACTION_TOGGLE),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // While playing, the notification is ongoing and shows a pause button; once paused, the
        // user can swipe it away and it shows a play button. setOnlyAlertOnce keeps each update
        // from alerting again.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(iconResId)
                .setContentTitle(player.currentMediaItem?.title)
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .addAction(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                        getString(if (playing) R.string.video_audio_notification_pause
                                  else R.string.video_audio_notification_play), toggle)
                .build()
        // The same id is used every time, so each call replaces the one notification instead of
        // adding another.
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "audio_playback"
        private const val NOTIFICATION_ID = 0x4155
        private const val EXTRA_PLAYER_ID = "playerId"
        private const val EXTRA_ICON = "iconResId"
        private const val ACTION_SHOW = "com.dratemex.player.notification.SHOW"
        private const val ACTION_PAUSE = "com.dratemex.player.notification.PAUSE"
        private const val ACTION_TOGGLE = "com.dratemex.player.notification.TOGGLE"
        private const val ACTION_REMOVE = "com.dratemex.player.notification.REMOVE"
        private const val ACTION_STOP = "com.dratemex.player.notification.STOP"

        /** Starts the service for the player with this id, without a notification yet. */
        @JvmStatic
        fun start(context: Context, playerId: String?) {
            // The intent has no action, so onStartCommand only records the player id and shows
            // nothing yet.
            context.startService(Intent(context, AudioPlaybackNotificationService::class.java)
                    .putExtra(EXTRA_PLAYER_ID, playerId))
        }

        /** Hands the action to the service. */
        @JvmStatic
        fun dispatch(context: Context, action: NotificationServiceAction) {
            val intent = Intent(context, AudioPlaybackNotificationService::class.java)
            // Only ShowNotification carries a player id and an icon; the other actions send just
            // an action string, so the service falls back to its stored id and icon.
            when (action) {
                is NotificationServiceAction.ShowNotification -> intent.setAction(ACTION_SHOW)
                        .putExtra(EXTRA_PLAYER_ID, action.playerId)
                        .putExtra(EXTRA_ICON, action.iconResId)
                NotificationServiceAction.PauseNotification -> intent.action = ACTION_PAUSE
                NotificationServiceAction.RemoveNotification -> intent.action = ACTION_REMOVE
                NotificationServiceAction.StopService -> intent.action = ACTION_STOP
            }
            context.startService(intent)
        }
    }
}

/*
 * Runs a short-lived foreground service that turns a given data intent into a screenshot file path
 * for the caller. createIntent packs that intent and a ScreenCaptureResultReceiver as extras.
 * onCreate puts the service in the foreground with a notification, and then onStartCommand reads
 * both extras back. It asks getScreenshotBitmap for the capture, sends the resulting path through
 * the receiver and stops itself. When either extra is missing, it sends an empty result at once
 * and stops.
 */
package com.yahoo.mobile.client.android.ecauction.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.support.v4.os.ResultReceiver
import androidx.core.app.NotificationCompat
import androidx.core.content.IntentCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.getScreenshotBitmap
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ScreenCaptureService : Service() {
    companion object {
        /**
         * Extra holding the Intent that is handed to getScreenshotBitmap.
         */
        const val ARG_DATA = "arg_data"
        /**
         * Extra holding the receiver, read back as the ResultReceiver base type it extends.
         */
        const val ARG_RESULT_RECEIVER = "arg_result_receiver"

        fun createIntent(
            context: Context,
            inputData: Intent?,
            resultReceiver: ScreenCaptureResultReceiver
        ): Intent {
            return Intent(context, ScreenCaptureService::class.java).apply {
                // A null inputData becomes a null extra, which onStartCommand treats as missing.
                putExtra(ARG_DATA, inputData)
                putExtra(ARG_RESULT_RECEIVER, resultReceiver)
            }
        }

        private const val SCREEN_CAPTURE_NOTIFICATION_CHANNEL_ID = "screen_capture_service"
    }

    /**
     * A foreground service must show a foreground notification,
     * so it is shown here to keep this service alive.
     */
    private fun startForegroundNotification() {
        // Notification channels exist only from Android O on; older versions rely on the builder's
        // priority instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).let {
                val channel = NotificationChannel(
                    SCREEN_CAPTURE_NOTIFICATION_CHANNEL_ID,
                    string(R.string.auc_fast_post_screen_capturing),
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    setShowBadge(false)
                    // Private visibility hides the notification's content on a secure lock screen.
                    lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                }

                it.createNotificationChannel(channel)
            }
        }

        startForeground(
            20,
            NotificationCompat
                .Builder(applicationContext, SCREEN_CAPTURE_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(0)
                .setLargeIcon(null as Bitmap?)
                .setAutoCancel(false)
                .setContentTitle(string(R.string.auc_app_name))
                .setContentText(string(R.string.auc_fast_post_screen_capturing))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build()
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Called here so the service is already in the foreground before onStartCommand starts any
        // capture.
        startForegroundNotification()
    }

    @SuppressLint("RestrictedApi")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val resultReceiver = intent?.let {
            IntentCompat.getParcelableExtra(it, ARG_RESULT_RECEIVER, ResultReceiver::class.java)
        }
        val inputData = intent?.let {
            IntentCompat.getParcelableExtra(it, ARG_DATA, Intent::class.java)
        }
        if (inputData != null && resultReceiver != null) {
            // The callback receives the captured file path, possibly null; the service stops only
            // after sending it, so it stays alive until the callback fires.
            inputData.getScreenshotBitmap {
                val bundle = Bundle().apply {
                    putString(ScreenCaptureResultReceiver.ARG_FILE_PATH, it)
                }
                // Result code 0 is sent in both branches; the receiver reads only the bundle.
                resultReceiver.send(0, bundle)
                stopSelf()
            }
        } else {
            // Without input data the caller still gets a reply: a null bundle, which yields a null
            // path.
            resultReceiver?.send(0, null)
            stopSelf()
        }
        // Not sticky, so the system does not recreate the service with a null intent after killing
        // it.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}

/*
 * Dismisses a notification in the background and logs a dismiss event for it. enqueueWork copies
 * the notification content, tag and id from an Intent into WorkManager input data. doWork reads
 * them back, parses the content into a ShpNotification, cancels the notification by tag and id,
 * and logs its instrument name with a _dismiss suffix.
 */
package com.yahoo.mobile.client.android.ecshopping.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ShpRemindDismissWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {
        private const val TAG = "ShpRemindDismissWorker"

        /**
         * Only extras present on the intent are copied. A missing id falls back to 0 here and
         * again in doWork, so both sides must keep the same keys and default.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            val inputData = Data.Builder()
            intent.apply {
                if (hasExtra("intent_content")) {
                    inputData.putString("intent_content", getStringExtra("intent_content"))
                }
                if (hasExtra("intent_notify_tag")) {
                    inputData.putString("intent_notify_tag", getStringExtra("intent_notify_tag"))
                }
                if (hasExtra("intent_notify_code")) {
                    inputData.putInt("intent_notify_code", getIntExtra("intent_notify_code", 0))
                }
            }
            enqueueWork(context, inputData.build())
        }

        private fun enqueueWork(context: Context, inputData: Data) {
            val workRequest = OneTimeWorkRequestBuilder<ShpRemindDismissWorker>()
                .addTag(TAG)
                .setInputData(inputData)
                .build()
            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }

    override suspend fun doWork(): Result {
        val context: Context = applicationContext
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return Result.success()
        val content = inputData.getString("intent_content")
        val notifyTag = inputData.getString("intent_notify_tag")
        val notifyCode = inputData.getInt("intent_notify_code", 0)

        // If parse returns null, the method returns before cancel and the notification stays on
        // screen.
        val shpNotification = ShpNotification.parse(content) ?: return Result.success()
        notificationManager.cancel(notifyTag, notifyCode)

        // The event is logged only for a non-empty instrument name. For example, a name of promo
        // sends the event promo_dismiss.
        shpNotification.instrumentName?.takeIf { it.isNotEmpty() }?.let {
            val instrumentName = "${it}_dismiss"
            YI13NTracker.logEvent(instrumentName)
        }

        return Result.success()
    }

}

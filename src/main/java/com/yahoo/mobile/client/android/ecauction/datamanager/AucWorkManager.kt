/*
 * Schedules and cancels a one-time background reminder job for a flash sale, keyed by the sale's
 * start time in epoch seconds. Both methods build the same unique work name from that start time,
 * so a later schedule for the same sale replaces the pending job and a removal cancels it. In
 * release builds the job waits until the sale starts; in other builds it runs after a fixed short
 * delay.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.yahoo.mobile.client.android.ecauction.worker.FlashSaleProductReminderWorker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.util.concurrent.TimeUnit
import kotlin.math.max
import org.threeten.bp.Duration
import org.threeten.bp.Instant

object AucWorkManager {
    private const val INIT_DELAY_FOR_DEVELOPMENT = 20L
    private val INIT_DELAY_THRESHOLD_FOR_SPECIAL_PROMOTION by lazy {
        Duration.ofMinutes(1).toMillis()
    }

    fun removeScheduledFlashSaleProductReminderWorker(appContext: Context, startedEpochSeconds: Long) {
        val uniqueWorkName = FlashSaleProductReminderWorker.getUniqueFlashSaleProductReminderWorkName(startedEpochSeconds)
        WorkManager.getInstance(appContext).cancelUniqueWork(uniqueWorkName)
    }

    fun scheduleFlashSaleProductReminderWorker(appContext: Context, startedEpochSeconds: Long) {
        val uniqueWorkName = FlashSaleProductReminderWorker.getUniqueFlashSaleProductReminderWorkName(startedEpochSeconds)
        // Release builds delay by the time left until the start: a start at 1000 and a current
        // time of 940 give 60 seconds. A start already in the past clamps to 0, so the job runs as
        // soon as its network constraint is met.
        val secondsWithFlashSaleStarted = if (ECSuperEnvironment.buildType.isRelease()) {
            val nowEpochSeconds = Instant.now().epochSecond
            max(0L, startedEpochSeconds - nowEpochSeconds)
        } else {
            INIT_DELAY_FOR_DEVELOPMENT
        }
        // The worker receives the sale's start time as input data under this key.
        val requestData = workDataOf("startedEpochSeconds" to startedEpochSeconds)
        // The job runs only while a network connection is available.
        val oneTimeWorkRequest = OneTimeWorkRequestBuilder<FlashSaleProductReminderWorker>()
            .setInitialDelay(secondsWithFlashSaleStarted, TimeUnit.SECONDS)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setInputData(requestData)
            .build()
        // With REPLACE, a job still pending under the same name is cancelled and this request
        // takes its place, so each sale has at most one reminder.
        WorkManager.getInstance(appContext).enqueueUniqueWork(
            uniqueWorkName,
            ExistingWorkPolicy.REPLACE,
            oneTimeWorkRequest
        )
    }
}

/*
 * Keeps a widget's breaking-info panel updated about once an hour through a self-rescheduling
 * WorkManager chain. doWork reads the point balance and takes breaking-info items from the
 * preference cache or from the network. It saves fresh network items to the cache, picks one item
 * by the current hour and pushes both values to the widget. It then calls scheduleReminder to
 * enqueue the next run at the top of the next hour.
 */
package com.yahoo.mobile.client.android.ecshopping.widget.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.ecshopping.models.ShpScheduleReminderType
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.MembershipChallengeWidgetUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.rx2.await
import java.util.Calendar
import java.util.concurrent.TimeUnit

class FetchBreakingInfoWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {
    companion object {
        /**
         * The reload flag is also forced on when scheduling happens during the 9 o'clock hour (9 +
         * 1 == 10), so the run landing near 10:00 reads from the network instead of the cache.
         */
        fun scheduleReminder(context: Context, isForceReload: Boolean = false, delay: Long = 0) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

            val inputData = Data.Builder()
                .putBoolean(
                    KEY_IS_FORCE_RELOAD,
                    isForceReload || hour + 1 == 10 // forced reload every day at 10 o'clock
                )
                .build()

            val request = OneTimeWorkRequest.Builder(FetchBreakingInfoWorker::class.java)
                .setConstraints(constraints)
                .setInputData(inputData)
                .setInitialDelay(
                    delay,
                    TimeUnit.MILLISECONDS
                )
                .addTag(ShpScheduleReminderType.FETCH_BREAKING_INFO.value)
                .build()

            // REPLACE under one fixed unique name keeps at most one pending run, so calling this
            // again cancels the earlier request and its delay.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    ShpScheduleReminderType.FETCH_BREAKING_INFO.value,
                    ExistingWorkPolicy.REPLACE,
                    request
                )
        }

        private const val KEY_IS_FORCE_RELOAD = "key_is_force_reload"
    }

    // duration until the start of the next hour (random second 00~59)
    private val nextBreakingInfoDuration: Long
        get() {
            // For example, at 14:37:20 the target is 15:00:xx, about 23 minutes away; at 23:xx,
            // hour 24 rolls over to 00:00 next day because Calendar is lenient by default.
            val now = Calendar.getInstance()
            val notify = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, get(Calendar.HOUR_OF_DAY) + 1)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, (0..59).random())
            }

            return notify.timeInMillis - now.timeInMillis
        }

    override suspend fun doWork(): Result {
        // A missing flag counts as a forced reload, so a request without input data goes to the
        // network.
        val isForceReload: Boolean = inputData.getBoolean(KEY_IS_FORCE_RELOAD, true)

        // Get My Kimochi for Membership
        val kimochi = ECShoppingClient.getInstance().getKimochi().await()?.let {
            // A null response or a negative balance both show "--"; otherwise the points are
            // formatted with comma separators.
            if (it.point < 0) {
                "--"
            } else {
                StringUtils.getNumberStringWithComma(it.point.toDouble())
            }
        } ?: "--"

        val breakingInfos = if (!isForceReload) {
            // return cached info
            PreferenceUtils.getBreakingInfoItems()
        } else {
            try {
                ECShoppingClient.getInstance().getBreakingInfo().await()?.breakingInfo
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
                null
            }
        }

        // local cache breaking info
        if (isForceReload && !breakingInfos.isNullOrEmpty()) {
            try {
                PreferenceUtils.setBreakingInfoItems(breakingInfos)
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
            }
        }

        val breakingInfo = if (!breakingInfos.isNullOrEmpty()) {
            val cal = Calendar.getInstance()
            // Items rotate by hour: with 3 items at 14:00, 14 % 3 = 2 picks the third one, and the
            // modulo keeps the index in range for any list size.
            val hour = cal.get(Calendar.HOUR_OF_DAY) % breakingInfos.size
            breakingInfos[hour]
        } else {
            null
        }
        MembershipChallengeWidgetUtils.notifyBreakingInfoUI(kimochi, breakingInfo)
        // When no item could be shown, the next run is scheduled as a forced reload so that it
        // fetches from the network.
        val delay = breakingInfo == null

        scheduleReminder(context, delay, nextBreakingInfoDuration)

        return Result.success()
    }
}

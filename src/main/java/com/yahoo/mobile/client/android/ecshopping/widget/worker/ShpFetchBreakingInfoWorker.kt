/*
 * Shows the user's point balance and an hour-dependent breaking-info item on the membership
 * challenge widget, then reschedules itself. scheduleReminder enqueues one network-bound request
 * under a unique name and passes a force-reload flag. doWork reads that flag to choose between
 * cached and freshly fetched items. It then picks one item by the current hour and hands it to the
 * widget utilities. Finally it calls scheduleReminder again, targeting the start of the next hour.
 */
package com.yahoo.mobile.client.android.ecshopping.widget.worker

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.yahoo.mobile.client.android.ecshopping.models.ShpScheduleReminderType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBreakingInfo
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.ShpMembershipChallengeWidgetUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.firstOrNull

@StabilityInferred(parameters = 0)
class ShpFetchBreakingInfoWorker(private val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {
    companion object {
        /**
         * Input-data key that doWork reads with a default of true, so a request built without it
         * fetches from the network.
         */
        private const val KEY_IS_FORCE_RELOAD: String = "key_is_force_reload"

        fun scheduleReminder(
            context: Context,
            isForceReloadManually: Boolean = false,
            duration: Long = 0,
        ) {
            val constraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            val currentCalendar = Calendar.getInstance()
            // The hour is read when scheduling, not when the request runs, so a request scheduled
            // during hour 9 refetches.
            val currentHour = currentCalendar[Calendar.HOUR_OF_DAY]
            // extra reload when the next run falls on 10 o'clock
            val isForceReload =
                isForceReloadManually || (currentHour + 1 == 10)

            val builder =
                Data.Builder().apply {
                    putBoolean(KEY_IS_FORCE_RELOAD, isForceReload)
                }

            val fetchBreakingInfoRequest =
                OneTimeWorkRequest.Builder(ShpFetchBreakingInfoWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(builder.build())
                    .setInitialDelay(duration, TimeUnit.MILLISECONDS)
                    .addTag(ShpScheduleReminderType.FETCH_BREAKING_INFO.value)
                    .build()
            // REPLACE drops any pending request of this name, so at most one fetch is queued;
            // calling again resets the delay and the flag.
            WorkManager.getInstance(context).enqueueUniqueWork(
                ShpScheduleReminderType.FETCH_BREAKING_INFO.value,
                ExistingWorkPolicy.REPLACE,
                fetchBreakingInfoRequest,
            )
        }
    }

    override suspend fun doWork(): Result {
        val isForceReload = this.inputData.getBoolean(KEY_IS_FORCE_RELOAD, true)

        val kimochi = ShpShoppingClient.getInstance().getKimochi().firstOrNull()
        // "--" is shown when points can't be read: the flow yields nothing or the point value is
        // negative.
        var kp = "--"
        kimochi?.let {
            if (it.point >= 0) {
                kp = StringUtils.getNumberStringWithComma(it.point.toDouble())
            }
        }

        // Without a forced reload, the cached list is used as is. A forced reload fetches, caches
        // non-empty results, and yields null if fetching throws.
        val bs: List<ShpBreakingInfo.Item>? = if (!isForceReload) {
            ShpPreferenceUtils.breakingInfoItems
        } else {
            try {
                val breakingInfo = ShpShoppingClient.getInstance().getBreakingInfo()
                    .firstOrNull()

                breakingInfo?.breakingInfo.also {
                    // a failure while caching keeps the fetched items
                    try {
                        if (!it.isNullOrEmpty()) {
                            ShpPreferenceUtils
                                .setBreakingInfoItems(it)
                        }
                    } catch (e: Exception) {
                        YCrashManager.logHandledException(e)
                    }
                }
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
                null
            }
        }

        val bsItem = if (bs.isNullOrEmpty()) {
            null
        } else {
            val currentCalendar = Calendar.getInstance()
            val currentHour = currentCalendar[Calendar.HOUR_OF_DAY]

            // Rotates through the list by hour: with 3 items at 14:xx, 14 % 3 = 2 picks the third
            // item. The size is nonzero because the empty case was handled above.
            val index = currentHour % bs.size
            val item = bs[index]

            item
        }

        ShpMembershipChallengeWidgetUtils.notifyBreakingInfoUI(kp, bsItem)

        // When no item was shown, the next run is forced to reload, so it fetches again instead of
        // reading the cache.
        val isKp = (bsItem == null)
        val duration: Long = getNextBreakingInfoDuration()

        // run again at the start of the next hour
        scheduleReminder(context, isKp, duration)

        return Result.success()
    }

    /**
     * Returns milliseconds until a random second in the first minute of the next hour. At 14:37:20
     * the target is 15:00:00 to 15:00:59, a delay of about 22m40s to 23m39s. At 23:xx the hour
     * becomes 24, which the default lenient Calendar rolls to 00 the next day.
     */
    private fun getNextBreakingInfoDuration(): Long {
        // get current time in calendar
        val currentCalendar = Calendar.getInstance()
        val currentHour = currentCalendar[Calendar.HOUR_OF_DAY]

        // set the calendar to the start of the next hour with a random second
        val calendarToSet = Calendar.getInstance()
        calendarToSet[Calendar.HOUR_OF_DAY] = currentHour + 1
        calendarToSet[Calendar.MINUTE] = 0
        calendarToSet[Calendar.SECOND] = (0..59).random()

        val calcInMills = calendarToSet.timeInMillis - currentCalendar.timeInMillis

        return calcInMills
    }
}

/*
 * Schedules and runs a daily reminder for each ScheduleReminderType through WorkManager, with one
 * unique one-time request per type. A scheduling call picks a random start inside the strategy's
 * allowed hours, turns it into a delay in seconds, and enqueues a request that needs a network
 * connection and carries the type name and timing details. When the request runs, doWork checks
 * the type again, lets its strategy send the reminder, and then enqueues the next day's run, so
 * each run starts the next one. A preference flag for each type records whether a request is
 * believed to be queued.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.ScheduleReminderType
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import java.security.SecureRandom
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.ranges.IntRange
import kotlin.ranges.LongRange

class ReminderWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    companion object {
        private const val TAG = "ReminderWorker"

        /**
         * One shared generator spreads the trigger times randomly across each window.
         */
        private val random = SecureRandom()

        /**
         * The work is tagged and uniquely named with reminderType.value, so cancelling by tag
         * removes it. Clearing the flag lets scheduleAllReminders queue it again. If the cancel
         * call throws, the flag stays set.
         */
        fun cancelReminder(context: Context, reminderType: ScheduleReminderType) {
            try {
                Log.d(TAG, "[${reminderType.value}] cancel reminder")
                WorkManager.getInstance(context).cancelAllWorkByTag(reminderType.value)
                PreferenceUtils.setReminderScheduled(reminderType, false)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * Returns epoch-millis bounds for the next run, built from now's date at the whole hours
         * triggerTimeRange.first and triggerTimeRange.last. For example, with range 10..20 and no
         * foreground launch, at 14:00 the window is 14:00:30 to 20:00 today. At 21:00, or at any
         * time when isLaunchForeground is true, the window is 10:00 to 20:00 tomorrow.
         */
        @VisibleForTesting
        fun getNextTriggerTimeRange(
            now: Calendar,
            triggerTimeRange: IntRange,
            isLaunchForeground: Boolean
        ): LongRange {
            val startHourOfNextDay = Calendar.getInstance()
            startHourOfNextDay.timeInMillis = now.timeInMillis
            startHourOfNextDay.set(Calendar.HOUR_OF_DAY, triggerTimeRange.first)
            startHourOfNextDay.set(Calendar.MINUTE, 0)
            startHourOfNextDay.set(Calendar.SECOND, 0)
            startHourOfNextDay.set(Calendar.MILLISECOND, 0)

            val endHourOfNextDay = Calendar.getInstance()
            endHourOfNextDay.timeInMillis = now.timeInMillis
            endHourOfNextDay.set(Calendar.HOUR_OF_DAY, triggerTimeRange.last)
            endHourOfNextDay.set(Calendar.MINUTE, 0)
            endHourOfNextDay.set(Calendar.SECOND, 0)
            endHourOfNextDay.set(Calendar.MILLISECOND, 0)

            val afterDelayNow = Calendar.getInstance()
            afterDelayNow.timeInMillis = now.timeInMillis
            afterDelayNow.add(Calendar.SECOND, 30)

            val startHour: Long
            val endHour: Long

            // Outside a foreground launch, if 30 seconds from now is still before the end hour,
            // the window starts then or at the start hour, whichever is later; otherwise both
            // bounds move to tomorrow.
            if (!isLaunchForeground && afterDelayNow.get(Calendar.HOUR_OF_DAY) < endHourOfNextDay.get(
                    Calendar.HOUR_OF_DAY
                )
            ) {
                startHourOfNextDay.timeInMillis = maxOf(startHourOfNextDay.timeInMillis, afterDelayNow.timeInMillis)
            } else {
                startHourOfNextDay.add(Calendar.DAY_OF_MONTH, 1)
                endHourOfNextDay.add(Calendar.DAY_OF_MONTH, 1)
            }

            startHour = startHourOfNextDay.timeInMillis
            endHour = endHourOfNextDay.timeInMillis

            // random start time within the range, end stays fixed
            return (startHour + random.nextDouble() * (endHour - startHour)).toLong()..endHour
        }

        /**
         * Converts the absolute bounds into seconds from now. For example, bounds at now+3600 s
         * and now+3620 s are less than 30 s apart, so the latest becomes 3680 s. Bounds at
         * now+3600 s and now+7200 s pass through unchanged. toSeconds truncates any leftover
         * milliseconds.
         */
        @VisibleForTesting
        fun getTaskExecutionWindow(now: Calendar, nextTriggerTimeRange: LongRange): LongRange {
            val requiredEarliestDelay = TimeUnit.MILLISECONDS.toSeconds(nextTriggerTimeRange.first - now.timeInMillis)
            var requiredLatestDelay = TimeUnit.MILLISECONDS.toSeconds(nextTriggerTimeRange.last - now.timeInMillis)
            // if required earliest delay > required latest delay - 30s(at least 30s to execute the task)
            if (requiredEarliestDelay + 30 >= requiredLatestDelay) {
                requiredLatestDelay += TimeUnit.MINUTES.toSeconds(1)// at least 1min floating time
            }
            return requiredEarliestDelay..requiredLatestDelay
        }

        /**
         * Only types that are enabled and not already flagged are queued. KEEP also leaves any
         * pending request with the same name alone, so calling this again does not reset existing
         * schedules.
         */
        fun scheduleAllReminders(context: Context) {
            ScheduleReminderType.values().forEach {
                if (it.isEnabled() && !PreferenceUtils.isReminderScheduled(it)) {
                    scheduleNextReminder(context, it, isLaunchForeground = false)
                }
            }
        }

        /**
         * A strategy whose autoScheduleNextReminder returns false stops here, so nothing is queued
         * and the flag keeps its current value.
         */
        fun scheduleNextReminder(
            context: Context,
            reminderType: ScheduleReminderType,
            isLaunchForeground: Boolean,
            existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP
        ) {
            val strategy = reminderType.createReminderStrategy()
            if (!strategy.autoScheduleNextReminder()) {
                Log.d(TAG, "[${reminderType.value}] disable autoScheduleNextReminder")
                return
            }
            val triggerTimeRange = strategy.getTriggerTimeRange()
            val now = Calendar.getInstance()
            val nextTriggerTimeRange = getNextTriggerTimeRange(now, triggerTimeRange, isLaunchForeground)
            val taskExecutionWindow = getTaskExecutionWindow(now, nextTriggerTimeRange)
            scheduleReminder(context, reminderType, taskExecutionWindow, existingWorkPolicy)
        }

        /**
         * Only executionWindow.first is used, as the initial delay in seconds. With KEEP, a second
         * enqueue for the same type is ignored while one is still pending. The flag is set after
         * the enqueue call, whatever the policy did.
         */
        fun scheduleReminder(
            context: Context,
            reminderType: ScheduleReminderType,
            executionWindow: LongRange,
            existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP
        ) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // getScheduleReminderType and executeReminderStrategy read these keys back, so
            // renaming a key on one side only makes runs skip or log 0.
            val inputData = Data.Builder()
                .putString("check_type_name", reminderType.value)
                .putLong("reminder_scheduled_at", Calendar.getInstance().timeInMillis)
                .putLong("reminder_initial_delay_in_sec", executionWindow.first)
                .build()

            val workRequest = OneTimeWorkRequestBuilder<ReminderWorker>()
                .setConstraints(constraints)
                .setInputData(inputData)
                .setInitialDelay(executionWindow.first, TimeUnit.SECONDS)
                .addTag(reminderType.value)
                .build()
            Log.d(TAG, "[${reminderType.value}] scheduled with delay ${executionWindow.first}")
            WorkManager.getInstance(context).enqueueUniqueWork(reminderType.value, existingWorkPolicy, workRequest)
            PreferenceUtils.setReminderScheduled(reminderType, true)
        }
    }

    /**
     * The reminder is sent only when the current hour is inside the strategy's inclusive range, so
     * 10..20 accepts runs up to 20:59. A run that starts late, outside that range, sends nothing.
     * A strategy that requires login also skips when no user is signed in.
     */
    private suspend fun executeReminderStrategy(type: ScheduleReminderType) {
        val strategy = type.createReminderStrategy()
        val now = Calendar.getInstance()

        val hourOfToday = now[Calendar.HOUR_OF_DAY]
        val triggerTimeRange = strategy.getTriggerTimeRange()
        if (hourOfToday !in triggerTimeRange) {
            Log.d(TAG, "$hourOfToday not in triggerTimeRange: $triggerTimeRange")
            return
        }
        if (strategy.requiredUserLogin() && StoAccountManager.getInstance().isNotLogin()) {
            return
        }
        // Input values that are missing read as 0, and all timings are logged before the reminder
        // is sent.
        val reminderScheduledAt = workerParams.inputData.getLong("reminder_scheduled_at", 0L)
        val reminderInitialDelayInSec = workerParams.inputData.getLong("reminder_initial_delay_in_sec", 0L)
        val lastExecuteAt = PreferenceUtils.reminderLastRunAt[type.value]
        val executeAt = now.timeInMillis
        SplunkTracker.logExecuteReminderWorker(
            type,
            reminderScheduledAt,
            reminderInitialDelayInSec,
            executeAt,
            lastExecuteAt,
            executeAt - lastExecuteAt
        )
        Log.d(TAG, "${type.value} checkAndSendReminder")
        strategy.checkAndSendReminder()
        // This is stored only after checkAndSendReminder returns, so a run that throws keeps the
        // previous time.
        PreferenceUtils.reminderLastRunAt[type.value] = executeAt
    }

    /**
     * Every return path reports success, so WorkManager retries nothing. A missing or unknown
     * type, or a disabled one, returns before any rescheduling, which ends the chain.
     */
    override suspend fun doWork(): Result {
        val type = getScheduleReminderType(workerParams)
        // if type null, skip
        if (type == null) {
            return Result.success()
        }
        if (!type.isEnabled()) {
            Log.d(TAG, "[${type.value}] skip execute because disabled")
            return Result.success()
        }

        executeReminderStrategy(type)
        // REPLACE is needed because this run is still unfinished under the same unique name, so
        // KEEP would drop the new request. Passing isLaunchForeground = true moves the next window
        // to tomorrow.
        scheduleNextReminder(context, type, isLaunchForeground = true, existingWorkPolicy = ExistingWorkPolicy.REPLACE)
        return Result.success()
    }

    /**
     * Any exception while reading or resolving the name gives null, which doWork treats as nothing
     * to do.
     */
    private fun getScheduleReminderType(parameters: WorkerParameters): ScheduleReminderType? {
        return try {
            val checkTypeName = parameters.inputData.getString("check_type_name")
            if (checkTypeName == null) {
                null
            } else {
                ScheduleReminderType.of(checkTypeName)
            }
        } catch (e: Throwable) {
            null
        }
    }
}

/*
 * Schedules one challenge reminder alarm and turns it into display work when it fires. setReminder
 * uses getNextNotifyTime to find the next 5:00pm slot on a two-day cycle counted from the
 * challenge start. It adds up to an hour of random delay and sets an exact, idle-allowed
 * RTC_WAKEUP alarm. When the alarm fires, onReceive enqueues ShpChallengeReminderDisplayWorker.
 * Nothing is scheduled once the next slot falls at or after the challenge end.
 */
package com.yahoo.mobile.client.android.ecshopping.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import com.yahoo.mobile.client.android.ecshopping.service.ShpChallengeReminderDisplayWorker
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import java.util.Calendar
import java.util.Date
import java.util.Random

class ShpChallengeReminderReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "ShpChallengeReminderReceiver"

        /**
         * 48 h × 3,600,000 ms = 172,800,000 ms.
         */
        private const val NOTIFY_INTERVAL = 48 * 60 * 60 * 1000L // 2 days

        const val ACTION_NOTIFY =
            "com.yahoo.mobile.client.android.ecshopping.service.ChallengeReminderReceiver.notify"

        private val random by lazy { Random() }

        private fun newIntent(context: Context, action: String): Intent {
            return Intent(context, ShpChallengeReminderReceiver::class.java).apply {
                this.action = action
                // Restricting the intent to the app's own package keeps the broadcast from
                // resolving outside the app.
                setPackage(context.packageName)
            }
        }

        /**
         * The fixed request code and FLAG_UPDATE_CURRENT make every call produce the same
         * PendingIntent. So a new alarm replaces the earlier one rather than adding a second.
         */
        private fun newPendingIntent(context: Context, action: String): PendingIntent {
            return PendingIntent.getBroadcast(
                context,
                0x2711,
                newIntent(context, action),
                PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag(true)
            )
        }

        /**
         * challenge.startedAt and endedAt are treated as seconds and scaled to milliseconds.
         */
        fun setReminder(context: Context, challenge: ShpChallenge) {
            // Determine next notification time
            val nextNotifyTime = getNextNotifyTime(
                System.currentTimeMillis(),
                challenge.startedAt * 1000L,
                challenge.endedAt * 1000L,
                NOTIFY_INTERVAL
            ) ?: return

            // Add offset within an hour
            val nextNotifyTimeOffset = nextNotifyTime + random.nextInt(3600) * 1000L

            val nextNotifyDate = Date(nextNotifyTimeOffset)

            // Without an AlarmManager, no reminder is set.
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            AlarmManagerCompat.setAndAllowWhileIdle(
                alarmManager,
                AlarmManager.RTC_WAKEUP,
                nextNotifyTimeOffset,
                newPendingIntent(context, ACTION_NOTIFY)
            )
        }

        /**
         * Calculate the next trigger time for the specific interval. The time is set to 5:00pm.
         * Returns null if the next trigger time is not before [endTime].
         */
        fun getNextNotifyTime(currentTime: Long, startTime: Long, endTime: Long, interval: Long): Long? {
            // get the starting time of 5:00pm
            val firstNotifyTime = Calendar.getInstance().apply {
                // Only hour, minute and second are reset, so the milliseconds of startTime carry
                // over into every target.
                timeInMillis = startTime
                set(Calendar.HOUR_OF_DAY, 17)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }.timeInMillis

            // Get next notification time
            var target = firstNotifyTime
            // The loop steps forward until the slot is not earlier than both the start and now.
            // For a start at 10:00 on day 0 and now at 09:00 on day 3, the targets are 17:00 on
            // day 0, then day 2, then day 4. A start at 18:00 skips that day's 17:00 slot.
            while (target < startTime || target < currentTime) {
                target += interval
            }

            return if (target < endTime) target else null
        }
    }

    /**
     * Null arguments end the call without enqueuing work.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        intent ?: return

        ShpChallengeReminderDisplayWorker.enqueueWork(context)
    }
}

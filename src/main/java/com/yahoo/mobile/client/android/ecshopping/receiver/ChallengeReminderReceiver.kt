/*
 * Schedules and handles challenge reminder alarms. setReminder converts the challenge's start and
 * end times from seconds to milliseconds and asks getNextNotifyTime for the next 17:00 slot on a
 * two-day cycle. It adds up to an hour of random offset and sets a wake-up alarm, allowed while
 * idle, that broadcasts ACTION_NOTIFY back to this receiver. onReceive then enqueues
 * ChallengeReminderDisplayService work. Each alarm uses the same request code and intent, so a new
 * call replaces the pending alarm rather than adding another.
 */
package com.yahoo.mobile.client.android.ecshopping.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.AlarmManagerCompat

import com.yahoo.mobile.client.android.ecshopping.models.membership.Challenge
import com.yahoo.mobile.client.android.ecshopping.service.ChallengeReminderDisplayService
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag

import java.util.Calendar
import java.util.Date
import java.util.Random

/**
 * Receive and handle notification related actions
 */
class ChallengeReminderReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "ChallengeReminderReceiver"
        /**
         * Action intent to trigger the challenge reminder
         */
        const val ACTION_NOTIFY = "com.yahoo.mobile.client.android.ecshopping.service.ChallengeReminderReceiver.notify"
        /**
         * 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms.
         */
        private const val NOTIFY_INTERVAL: Long = 2 * 24 * 60 * 60 * 1000  // two days

        private val random: Random by lazy {
            Random()
        }

        private fun newIntent(context: Context, action: String) = Intent(context, ChallengeReminderReceiver::class.java).apply {
            this.action = action
            `package` = context.packageName
        }

        private fun newPendingIntent(context: Context, action: String): PendingIntent {
            // The fixed request code 10001 and the identical intent make this match any earlier
            // PendingIntent, so setting it again overrides the earlier alarm.
            return PendingIntent.getBroadcast(context, 10001, newIntent(context, action), appendMutabilityFlag(PendingIntent.FLAG_UPDATE_CURRENT, true))
        }

        /**
         * Starts at 17:00:00 local time on the start day, with milliseconds left as they were. It
         * steps by interval until the time is at or after both startAt and now, and returns null
         * once that time reaches endAt. Example: start 20:00 day 1 with now earlier, so 17:00 day
         * 1 steps to 17:00 day 3; an end on day 2 gives null. Interval must be positive, or the
         * loop never ends.
         */
        fun getNextNotifyTime(
            now: Long,
            startAt: Long,
            endAt: Long,
            interval: Long
        ): Long? = Calendar.getInstance().apply {
            timeInMillis = startAt
            set(Calendar.HOUR_OF_DAY, 17)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }.let {
            var triggerAt = it.timeInMillis
            while (triggerAt < startAt || triggerAt < now) {
                triggerAt += interval
            }
            if (triggerAt < endAt) triggerAt else null
        }

        /**
         * Set the alarm to fire the next reminder according to the challenge start & end time
         */
        @JvmStatic
        fun setReminder(context: Context, challenge: Challenge) {
            getNextNotifyTime(
                now = System.currentTimeMillis(),
                startAt = challenge.startedAt * 1000L,
                endAt = challenge.endedAt * 1000L,
                interval = NOTIFY_INTERVAL
            )?.let { triggerAt ->
                val randomlyOffsetTriggerAt = triggerAt + random.nextInt(3600) * 1000L
                Date(randomlyOffsetTriggerAt).apply {
                    "Challenge is ongoing. Set a new reminder at $this"
                }
                (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.run {
                    // If no AlarmManager is available, the method returns without scheduling.
                    AlarmManagerCompat.setAndAllowWhileIdle(
                        this,
                        AlarmManager.RTC_WAKEUP,
                        randomlyOffsetTriggerAt,
                        newPendingIntent(context, ACTION_NOTIFY)
                    )
                } ?: return
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        "Catch action: $action"
        // The action is not checked, so any intent that reaches this receiver enqueues the display
        // work.
        if (context == null || intent == null) return

        ChallengeReminderDisplayService.enqueueWork(context)
    }
}

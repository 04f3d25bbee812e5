/*
 * Sets alarms that broadcast the reminder action to ShpAlarmReceiver, either once at a given
 * wall-clock time or daily from a random late-morning time tomorrow. The daily alarm is set only
 * for logged-in users. Both paths build the same intent with request code 9999, so they share one
 * PendingIntent and scheduling one replaces the other's alarm.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase.reminder

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.receiver.ShpAlarmReceiver
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import java.util.Calendar
import java.util.Random

@Suppress("DEPRECATION")
class ShpCartAndPromotionReminderUseCase {

    companion object {
        private const val TAG = "ShpCartAndPromotionReminderUseCase"
    }

    /**
     * Created on first use, so it is only built when a repeating reminder gets scheduled.
     */
    private val random by lazy { Random() }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createIntent(context: Context): Intent = Intent(context, ShpAlarmReceiver::class.java).apply {
        action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
        setPackage(context.packageName)
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createPendingIntent(context: Context, intent: Intent): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            9999,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag(true),
        )
    }

    /**
     * Fires once. RTC_WAKEUP uses wall-clock time and wakes the device, and setAndAllowWhileIdle
     * lets the alarm go off while the device is idle.
     */
    fun scheduleReminder(context: Context, triggerAtMillis: Long) {
        val alarmManager = ContextCompat.getSystemService(context, AlarmManager::class.java)
            ?: return

        AlarmManagerCompat.setAndAllowWhileIdle(
            alarmManager,
            AlarmManager.RTC_WAKEUP,
            triggerAtMillis,
            createPendingIntent(context, createIntent(context)),
        )
    }

    fun scheduleRepeatingReminder(context: Context) {
        val alarmManager = ContextCompat.getSystemService(context, AlarmManager::class.java)
            ?: return
        if (ShpAccountManager.getInstance().isLogin() == false) return

        val intent = createIntent(context)
        val pendingIntent = createPendingIntent(context, intent)
        // FLAG_NO_CREATE only looks up an existing matching PendingIntent and returns null instead
        // of creating one.
        @SuppressLint("UnspecifiedImmutableFlag")
        val pending = PendingIntent.getBroadcast(
            context,
            9999,
            intent,
            PendingIntent.FLAG_NO_CREATE.appendMutabilityFlag(),
        )

        if (pending != null) return // Alarm is already active

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        // The hour is 10 or 11, and the minute and second are each 0 to 58. A call made at 15:00
        // therefore gives a first alarm tomorrow between 10:00:00 and 11:58:58, and the
        // milliseconds keep their current value.
        calendar.set(Calendar.HOUR_OF_DAY, random.nextInt(2) + 10)
        calendar.set(Calendar.MINUTE, random.nextInt(59))
        calendar.set(Calendar.SECOND, random.nextInt(59))

        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            pendingIntent,
        )
    }
}

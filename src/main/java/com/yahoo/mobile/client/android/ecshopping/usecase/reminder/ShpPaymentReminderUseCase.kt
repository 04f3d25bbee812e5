/*
 * Schedules a single wake-up alarm that broadcasts the reminder action to ShpAlarmReceiver,
 * carrying the payment-remind job type and the payment info as text.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPaymentInfo
import com.yahoo.mobile.client.android.ecshopping.receiver.ShpAlarmReceiver
import com.yahoo.mobile.client.android.ecshopping.service.ShpRemindDisplayWorker
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag

class ShpPaymentReminderUseCase {

    fun scheduleReminder(context: Context, triggerAtMillis: Long, paymentInfo: ShpPaymentInfo) {
        val alarmManager = ContextCompat.getSystemService(context, AlarmManager::class.java)
            ?: return

        val intent = Intent(context, ShpAlarmReceiver::class.java).apply {
            action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
            setPackage(context.packageName)
            putExtra("job_type", ShpRemindDisplayWorker.JobType.PAYMENT_REMIND.value)
            // Only the toString form travels, so the receiver gets text, not the ShpPaymentInfo
            // object.
            putExtra("payment_info", paymentInfo.toString())
        }
        // The action, component, package and request code all match the cart reminder, and extras
        // do not count when PendingIntents are matched. This call therefore reuses the same
        // PendingIntent, overwrites its extras and replaces any pending cart reminder alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            9999,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag(true)
        )

        AlarmManagerCompat.setAndAllowWhileIdle(
            alarmManager,
            AlarmManager.RTC_WAKEUP,
            triggerAtMillis,
            pendingIntent
        )
    }
}

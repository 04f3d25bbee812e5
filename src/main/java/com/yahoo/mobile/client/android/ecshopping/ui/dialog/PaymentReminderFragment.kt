/*
 * Asks whether to set a payment reminder, with a message naming the date two days ahead.
 * Confirming schedules an alarm for 11:30 the next day that starts RemindClickService with the
 * reminder type and the payment info as text. Both answers are logged to SplunkTracker. The
 * payment info is set directly on the instance by newInstance, not through arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.AlarmManagerCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECPaymentInfo
import com.yahoo.mobile.client.android.ecshopping.service.RemindClickService
import com.yahoo.mobile.client.android.ecshopping.service.RemindDisplayService
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import java.text.SimpleDateFormat
import java.util.Calendar

class PaymentReminderFragment : ECDialogFragment() {

    private var paymentInfo: ECPaymentInfo? = null

    companion object {

        @JvmStatic
        fun newInstance(info: ECPaymentInfo): PaymentReminderFragment {
            val fragment = PaymentReminderFragment()
            // Kept only in this instance's field; nothing puts it into the arguments.
            fragment.paymentInfo = info
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The due date is formatted into the description string resource.
        val dialogContent =  getString(R.string.shp_payment_reminder_dialog_description, getPaymentDueData())
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.shp_payment_reminder_dialog_title)
            .setMessage(dialogContent)
            .setPositiveButton(R.string.shp_confirm) { _, _ ->
                //设定次日 11:30 由 RemindClickService 处理的提醒闹钟
                val notifyIntent = Intent(context, RemindClickService::class.java)
                notifyIntent.putExtra("type", RemindDisplayService.JobType.PAYMENT_REMIND.toString())
                // The string template sends toString() of the info, or the text "null" when it is
                // unset.
                notifyIntent.putExtra("infoData", "${paymentInfo}")
                // Request code 0 with the same intent means a newer reminder replaces the pending
                // one instead of adding a second alarm; FLAG_UPDATE_CURRENT gives it the newer extras.
                val pendingIntent = PendingIntent.getService(context, 0, notifyIntent, appendMutabilityFlag(PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT, true))
                // Without an AlarmManager the lambda returns early, so no alarm is set and no YES
                // event is logged.
                val alarmManager = (context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager) ?: return@setPositiveButton
                // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; the
                // allow-while-idle call lets the alarm fire during Doze.
                AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, getPaymentReminderNotificationDisplayTime().timeInMillis, pendingIntent)
                SplunkTracker.logEvent("payment_reminder",
                    ECFlurryParams().put("action", "YES")
                )
            }.setNegativeButton(R.string.shp_cancel) { _, _ ->
                SplunkTracker.logEvent("payment_reminder",
                    ECFlurryParams().put("action", "NO")
                )
            }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling by back press or outside touch also dismisses the fragment.
        dismiss()
    }

    private fun getPaymentDueData(): String {
            val calendar = Calendar.getInstance()
            // Calendar.add rolls over month and year ends. The pattern prints the month unpadded
            // and the day as two digits, in the default locale.
            calendar.add(Calendar.DAY_OF_MONTH, 2)
            val sdf = SimpleDateFormat("M/dd")
            return sdf.format(calendar.time)
    }

    private fun getPaymentReminderNotificationDisplayTime(): Calendar {
        val calendar = Calendar.getInstance()
        // Moves to the next day first, then fixes the clock time. MILLISECOND keeps its current
        // value.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 11)
        calendar.set(Calendar.MINUTE, 30)
        calendar.set(Calendar.SECOND, 0)
        return calendar
    }

}

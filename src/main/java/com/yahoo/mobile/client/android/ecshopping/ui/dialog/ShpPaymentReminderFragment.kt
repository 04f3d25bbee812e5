/*
 * Shows a confirm/cancel dialog offering to schedule a payment reminder. The message embeds a due
 * date two days ahead of today. On confirm, the reminder use case is called with a time of 11:30
 * tomorrow, but only when paymentInfo was set. Both buttons log a "payment_reminder" event with
 * action YES or NO. paymentInfo is held only in a field set by newInstance, not in arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPaymentInfo
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.usecase.reminder.ShpPaymentReminderUseCase

import java.text.SimpleDateFormat
import java.util.Calendar

class ShpPaymentReminderFragment : ShpDialogFragment() {
    companion object {
        fun newInstance(info: ShpPaymentInfo): ShpPaymentReminderFragment {
            return ShpPaymentReminderFragment()
                .apply {
                    paymentInfo = info
                }
        }
    }

    private var paymentInfo: ShpPaymentInfo? = null

    /**
     * Uses the default time zone and locale; for example, if today is March 5 this returns "3/07",
     * with an unpadded month and a two-digit day.
     */
    private fun getPaymentDueData(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 2)
        val dateFormat = SimpleDateFormat("M/dd")
        return dateFormat.format(calendar.time)
    }

    /**
     * Returns tomorrow at 11:30:00 local time. The millisecond field is not reset, so it keeps the
     * current value.
     */
    private fun getPaymentReminderNotificationDisplayTime(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 11)
        calendar.set(Calendar.MINUTE, 30)
        calendar.set(Calendar.SECOND, 0)
        return calendar
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling by back press or an outside touch also dismisses the fragment itself.
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val description = getString(R.string.shp_payment_reminder_dialog_description, getPaymentDueData())
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.shp_payment_reminder_dialog_title)
            .setMessage(description)
            .setPositiveButton(R.string.shp_confirm) { _, _ ->
                paymentInfo?.let {
                    // Skipped when paymentInfo is null, but the YES event below is still logged.
                    ShpPaymentReminderUseCase().scheduleReminder(
                        requireContext(),
                        getPaymentReminderNotificationDisplayTime().timeInMillis,
                        it
                    )
                }

                ShpSplunkTracker.logEvent(
                    "payment_reminder",
                    ShpFlurryParams().put("action", "YES")
                )
            }
            .setNegativeButton(R.string.shp_cancel) { _, _ ->
                ShpSplunkTracker.logEvent(
                    "payment_reminder",
                    ShpFlurryParams().put("action", "NO")
                )
            }
            .create()
    }

}

/*
 * Looks up the user's vouchers that expire within the next seven days and posts one notification
 * giving how many still need a reminder. Vouchers are split by status into unused IDs and other
 * IDs. Storage drops sent records for the other IDs and reports which unused IDs need a reminder.
 * Those IDs are recorded as sent after the notification call returns. Storage failures are printed
 * and logged, not rethrown.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter
import com.yahoo.mobile.client.android.ecstore.notification.NotificationSender
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel
import com.yahoo.mobile.client.android.ecstore.storage.ECReminderStorage
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.Calendar
import kotlin.ranges.IntRange

class VoucherReminderStrategy(private val notificationSender: NotificationSender) : IReminderStrategy {
    override fun checkAndSendReminder() {
        val currentTime = Calendar.getInstance()

        val searchDataModel = ECSearchDataModel()
        // A single request is made with start 1 and count 20; no further pages are fetched.
        searchDataModel.setStart(1)
        searchDataModel.setCount(20)
        // One Calendar supplies both bounds: at day D 10:00 the start is D 10:00 and, after adding
        // 7 days, the end is D+7 10:00.
        searchDataModel.setExpiredTimeStart(currentTime.timeInMillis)

        currentTime.add(Calendar.DAY_OF_MONTH, 7)
        searchDataModel.setExpiredTimeEnd(currentTime.timeInMillis)

        val adapter = ECStoreClientAdapter()
        val vouchers = adapter.getMyVouchers(searchDataModel)?.vouchers ?: emptyList()
        // With no vouchers returned, storage is left untouched.
        if (vouchers.isEmpty()) return

        val unusedVoucherIdSet = mutableSetOf<String?>()
        val usedVoucherIdSet = mutableSetOf<String?>()
        for (voucher in vouchers) {
            // Any status other than UNUSED goes into the used set; both sets accept null IDs.
            if (voucher.voucherStatus != ECVoucher.VoucherStatus.UNUSED) {
                usedVoucherIdSet.add(voucher.id)
            } else {
                unusedVoucherIdSet.add(voucher.id)
            }
        }

        try {
            val reminderStorage = ECReminderStorage.getInstance()
            val reminderType = ECReminderStorage.ReminderType.VOUCHER_REMINDER

            // Remove the sent reminders of vouchers that are no longer unused
            reminderStorage.removeSentReminder(reminderType, usedVoucherIdSet)

            // A null result from storage is treated as an empty set, so no notification is sent.
            val needSendReminderIdList = ECReminderStorage.getInstance().getNeedSendReminderIdList(reminderType, unusedVoucherIdSet) ?: emptySet()
            if (needSendReminderIdList.isNotEmpty()) {
                try {
                    // The notification carries only the count; the IDs are recorded as sent only
                    // after this call returns.
                    notificationSender.sendVoucherReminder(needSendReminderIdList.size)

                    ECReminderStorage.getInstance().addSentReminder(
                        reminderType,
                        needSendReminderIdList
                    )
                } catch (e: ECReminderStorage.SQLiteNotAvailableException) {
                    e.printStackTrace()
                    YCrashManager.logHandledException(e)
                }
            }
        } catch (e: ECReminderStorage.SQLiteNotAvailableException) {
            e.printStackTrace()
            YCrashManager.logHandledException(e)
        }
    }

    override fun requiredUserLogin(): Boolean {
        return true
    }

    override fun autoScheduleNextReminder(): Boolean {
        return true
    }

    override fun getTriggerTimeRange(): IntRange {
        // The bounds 8 and 20 are both inclusive in this IntRange.
        return 8 .. 20 // 08:00 ~ 20:00
    }
}

/*
 * Decides on a worker thread whether to post a local push about unpaid cart items, and posts it.
 * notify checks login, then the reminder interval, then a blocking cart count fetch, and any
 * failed check returns false without changing stored state. Only a sent push stores a new reminder
 * time, which isCriteriaPass reads on the next call.
 */
package com.yahoo.mobile.client.android.ecshopping.reminder

import android.content.Context
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.Calendar
import java.util.Date

/**
 * Reminder for shopping cart which hasn't check out.
 */
object CartReminder {

    private const val NOTIFY_INTERVAL_DAYS = 3

    /**
     * Adds the interval to the stored last-notified time and requires now to be strictly later;
     * e.g. a push at day 10, 09:00 allows the next only after day 13, 09:00.
     */
    private fun isCriteriaPass(): Boolean {
        val lastNotifiedCal = Calendar.getInstance().also {
            it.time = Date(PreferenceUtils.cartReminderNotifyDate)
            it.add(Calendar.DAY_OF_MONTH, NOTIFY_INTERVAL_DAYS)
        }
        return Calendar.getInstance().after(lastNotifiedCal)
    }

    @WorkerThread
    fun notify(context: Context): Boolean {
        // No Login
        if (!ShpAccountManager.getInstance().isLogin) return false

        // Not arrived the interval days
        if (!isCriteriaPass()) return false

        // A failed fetch is logged and counted as an empty cart, so errors end in false.
        val totalCount = run {
            try {
                ECShoppingClient.getInstance().getCarts(true)
                        .map { it.totalCount }
                        .blockingGet()
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
                null
            }
        } ?: 0

        // No items in cart
        if (totalCount == 0) return false

        val notification = ECNotification.createByNumberInCart(context, totalCount)
        ECNotificationManager.sendLocalPush(context, notification)
        // Stored only after the push, so skipped runs don't restart the interval.
        PreferenceUtils.setCartReminderNotifyDate()
        return true
    }
}

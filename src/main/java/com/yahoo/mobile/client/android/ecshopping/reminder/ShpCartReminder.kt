/*
 * Posts a local cart reminder push for a logged-in user at most once per interval. The check order
 * matters: login first, then the date check, then the cart request, so a network call happens only
 * when a push could be sent. The notify date is stored only after a push is sent, so runs that
 * return early leave the interval unchanged and the next run tries again.
 */
package com.yahoo.mobile.client.android.ecshopping.reminder

import android.content.Context

import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.util.Calendar
import java.util.Date

@StabilityInferred(parameters = 1)
object ShpCartReminder {

    private const val TAG = "ShpCartReminder"
    private const val NOTIFY_INTERVAL_DAYS = 3

    @WorkerThread
    suspend fun notify(context: Context): Boolean {
        if (!ShpAccountManager.getInstance().isLogin) {
            return false
        }

        if (!isCriteriaPass()) {
            return false
        }

        // a failed cart request is logged and treated as an empty cart
        val numberInCart = kotlin.runCatching {
            ShpShoppingClient.getInstance().getCarts(true).totalCount
        }.onFailure {
            YCrashManager.logHandledException(it)
        }.getOrNull() ?: 0

        // An empty cart and a failed request both reach here as 0. They return without saving a
        // date, so the next run checks again.
        if (numberInCart == 0) {
            return false
        }

        ECNotificationManager.sendLocalPush(
            context,
            ShpNotification.createByNumberInCart(numberInCart)
        )

        ShpPreferenceUtils.setCartReminderNotifyDate()
        return true
    }

    private fun isCriteriaPass(): Boolean {
        // The stored notify date plus NOTIFY_INTERVAL_DAYS is the earliest time to notify again.
        // For example, a reminder sent on day 10 at noon allows the next one only after day 13 at
        // noon. The check uses a strict after, so the exact moment returns false.
        val notifyCalendar = Calendar.getInstance()
            .apply { time = Date(ShpPreferenceUtils.cartReminderNotifyDate) }
            .apply { add(Calendar.DATE, NOTIFY_INTERVAL_DAYS) }
        val currentCalendar = Calendar.getInstance()

        return currentCalendar.after(notifyCalendar)
    }
}

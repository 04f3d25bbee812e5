/*
 * Turns a JSON payment info extra from an intent into payment-success local pushes, one per order
 * group id.
 */
package com.yahoo.mobile.client.android.ecshopping.reminder

import android.content.Context
import android.content.Intent
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECPaymentInfo
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager

/**
 * Reminder for pay ok.
 */
object PaymentReminder {

    const val INFO_DATA = "infoData"

    @WorkerThread
    fun notify(context: Context, intent: Intent): Boolean {
        val dataJsonStr = intent.getStringExtra(INFO_DATA)

        // Unparsable data or a null group id list yields false and no push.
        val info = GsonDataModel.parse(dataJsonStr, ECPaymentInfo::class.java) ?: return false
        val groupIdArray = info.orderGroupIdList ?: return false

        // An empty group id list still returns true, though no push is sent.
        groupIdArray.forEach {
            ECNotificationManager.sendLocalPush(context, ECNotification.createByPayOK(context, info, it))
        }

        return true
    }
}

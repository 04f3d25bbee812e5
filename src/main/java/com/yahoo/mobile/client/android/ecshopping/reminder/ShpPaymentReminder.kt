/*
 * Turns payment info into local push notifications, one for each order group id. The Data overload
 * reads the JSON stored under "payment_info" and parses it. It then passes the result to the typed
 * overload. It returns false when parsing gives null.
 */
package com.yahoo.mobile.client.android.ecshopping.reminder

import android.content.Context

import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Data

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPaymentInfo
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager

@StabilityInferred(parameters = 1)
object ShpPaymentReminder {

    @WorkerThread
    fun notify(context: Context, data: Data): Boolean {
        val dataString = data.getString("payment_info")
        val paymentInfo = GsonDataModel.parse(dataString, ShpPaymentInfo::class.java)

        paymentInfo?.let { return notify(context, it) }
        return false
    }

    @WorkerThread
    fun notify(context: Context, paymentInfo: ShpPaymentInfo): Boolean {
        // A null id array returns false. An empty array sends nothing but still returns true.
        // Three ids send three separate notifications built from the same payment info.
        paymentInfo.getOrderGroupIdArray()?.let {
            it.forEach { orderGroupId ->
                ECNotificationManager.sendLocalPush(
                    context,
                    ShpNotification.createByPayOK(paymentInfo, orderGroupId)
                )
            }
        } ?: return false

        return true
    }
}

/*
 * Builds local reminder notifications for coupons, snapup selling and vouchers. Each method fills
 * an ECNotification.Data from string resources and wraps it in an ECNotification. It then
 * serializes that to JSON with gson and passes it to StoNotificationBuilder, which posts it. Only
 * the voucher reminder checks a preference first, and only the coupon and snapup reminders use
 * big-text style.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.getUnicodeString
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.SnapupSellingReminderSubscription
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.gson
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class NotificationSender {

    fun sendCouponReminder(stores: List<ECStore>) {
        val contentBuilder = StringBuilder().apply {
            append(string(R.string.sto_notification_title_e_coupon_content_1))

            // At most the first two store names are listed, separated by a comma; for stores A, B
            // and C the text reads "A, B".
            for (index in 0 until stores.size.coerceAtMost(2)) {
                if (index > 0) {
                    append(", ")
                }

                append(string(R.string.sto_notification_title_e_coupon_content_store, stores[index].storeName))
            }

            // The ellipsis follows whenever there is more than one store, even exactly two, so
            // stores A and B give "A, B...". A single store gets none.
            if (stores.size > 1) {
                append("...")
            }

            // After the second content string, a character built from a code point by
            // getUnicodeString is appended.
            append(string(R.string.sto_notification_title_e_coupon_content_2)).append(128176.getUnicodeString())

            append(string(R.string.sto_notification_title_e_coupon_content_3))
        }


        val data = ECNotification.Data(title = string(R.string.sto_notification_title_e_coupon_title),
                alert = contentBuilder.toString(),
                type = ECNotification.NotificationType.PRODUCT_COLLECTION_NEW_COUPON,
                storeIds = stores.mapNotNull { it.storeId })

        val notification = ECNotification(data)
        StoNotificationBuilder().setContent(gson.toJson(notification))
                .setBigTextStyle(true)
                .send()
    }

    fun sendSnapupSellingReminder(subscription: SnapupSellingReminderSubscription) {
        val data = ECNotification.Data(
                type = ECNotification.NotificationType.SNAPUP_SELLING,
                title = string(R.string.sto_snapup_selling_reminder_title) + 128163.getUnicodeString(),
                alert = if (subscription.products.size == 1)
                    string(R.string.sto_snapup_selling_reminder_message_one_product, subscription.products.values.iterator().next())
                else
                    string(R.string.sto_snapup_selling_reminder_message_many_products, subscription.products.size))

        val notification = ECNotification(data)
        StoNotificationBuilder().setContent(gson.toJson(notification))
                .setBigTextStyle(true)
                .send()
    }

    fun sendVoucherReminder(voucherCount: Int) {
        // Nothing is sent while the coupon-notification preference is off.
        if (!PreferenceUtils.isEnableCouponNotification) return

        val data = ECNotification.Data(type = ECNotification.NotificationType.VOUCHER,
                title = string(R.string.sto_notification_default_title),
                alert = string(R.string.sto_voucher_notification_alert, voucherCount))

        val notification = ECNotification(data)
        // Unlike the other two reminders, this one is posted without big-text style.
        StoNotificationBuilder().setContent(gson.toJson(notification)).send()
    }
}

/*
 * Models notifications the app builds locally as a sealed hierarchy. Each subclass composes an
 * ECNotification, serializes it to JSON and returns a configured StoNotificationBuilder. Callers
 * use send(), which asks StoNotificationDedupHelper first. createNotification runs only when that
 * check allows posting, so a suppressed request never builds any strings or JSON.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.SnapupSellingReminderSubscription
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

sealed class StoNotificationRequest {

    fun send() {
        if (!StoNotificationDedupHelper().shouldSendNotification()) {
            return
        }
        createNotification().send()
    }

    /**
     * Implementations return a builder already holding the JSON content with big-text style
     * enabled; send() is the only caller and posts it.
     */
    protected abstract fun createNotification(): StoNotificationBuilder

    class SnapupSellingReminder(
        private val subscription: SnapupSellingReminderSubscription
    ) : StoNotificationRequest() {
        override fun createNotification(): StoNotificationBuilder {
            val notification = ECNotification(
                data = ECNotification.Data(
                    title = string(R.string.sto_snapup_selling_reminder_title) + StoStringUtils.unicodeString(
                        0x1f4a3
                    ),
                    alert = if (subscription.products.size == 1) {
                        // With exactly one product, the message names the first map value. Any
                        // other size, including an empty map, shows the count instead, so an empty
                        // map yields 0.
                        string(
                            R.string.sto_snapup_selling_reminder_message_one_product,
                            subscription.products.values.first()
                        )
                    } else {
                        string(
                            R.string.sto_snapup_selling_reminder_message_many_products,
                            subscription.products.size
                        )
                    },
                    type = ECNotification.NotificationType.SNAPUP_SELLING
                )
            )

            return StoNotificationBuilder()
                .setContent(notification.toJson())
                .setBigTextStyle(true)
        }
    }
    class CouponReminder(private val stores: List<ECStore>) : StoNotificationRequest() {

        override fun createNotification(): StoNotificationBuilder {
            val contentBuilder = StringBuilder()
            contentBuilder.append(string(R.string.sto_notification_title_e_coupon_content_1))
            // At most two store names are listed, comma separated. Any list longer than one store
            // also gets an ellipsis. Three stores A, B, C give "A, B..."; two give "A, B..."; one
            // gives "A" with no ellipsis; an empty list leaves only the fixed texts.
            repeat(stores.size.coerceAtMost(2)) {
                if (it > 0) {
                    contentBuilder.append(", ")
                }
                contentBuilder.append(
                    string(
                        R.string.sto_notification_title_e_coupon_content_store,
                        stores[it].storeName
                    )
                )
            }
            if (stores.size > 1) {
                contentBuilder.append("...")
            }
            contentBuilder.append(string(R.string.sto_notification_title_e_coupon_content_2))
                .append(StoStringUtils.unicodeString(0x1F4B0))
                .append(string(R.string.sto_notification_title_e_coupon_content_3))

            // Stores without a storeId are dropped from storeIds, but their names can still appear
            // in the alert text above.
            val notification = ECNotification(
                data = ECNotification.Data(
                    title = string(R.string.sto_notification_title_e_coupon_title),
                    alert = contentBuilder.toString(),
                    type = ECNotification.NotificationType.PRODUCT_COLLECTION_NEW_COUPON,
                    storeIds = stores.mapNotNull { it.storeId }
                )
            )

            return StoNotificationBuilder()
                .setContent(notification.toJson())
                .setBigTextStyle(true)
        }
    }
}

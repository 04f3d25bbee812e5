/*
 * Tracks subscribed snap-up products as a map from product ID to name, and schedules or cancels a
 * Snapup-type reminder through ReminderWorker. Each subscribe that is accepted, and every
 * unsubscribe, saves the whole object back to PreferenceUtils.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.reminder.ReminderWorker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.util.concurrent.TimeUnit

class SnapupSellingReminderSubscription {
    val products: MutableMap<String, String> = HashMap()

    fun subscribeProduct(productId: String, productName: String, sellingTimeEpochMillis: Long, remindLeadTimeMillis: Long) {
        val currentTime = System.currentTimeMillis()
        // The window in seconds from now starts one lead time before the sale and ends at the
        // sale; for example, a sale in 600000 ms with a 300000 ms lead gives 300..600.
        val remindBeforeStartSeconds = TimeUnit.MILLISECONDS.toSeconds(sellingTimeEpochMillis - remindLeadTimeMillis - currentTime)
        val remindBeforeEndSeconds = TimeUnit.MILLISECONDS.toSeconds(sellingTimeEpochMillis - currentTime)
        if (remindBeforeStartSeconds > 0) {
            products[productId] = productName
            ReminderWorker.scheduleReminder(ContextRegistry.getApplicationContext(), ScheduleReminderType.Snapup, (remindBeforeStartSeconds..remindBeforeEndSeconds))
            PreferenceUtils.snapupSellingReminderSubscription = this
        }
    }

    fun unsubscribeProduct(productId: String) {
        products.remove(productId)
        // The Snapup reminder is cancelled only once no product remains subscribed.
        if (products.isEmpty()) {
            ReminderWorker.cancelReminder(ContextRegistry.getApplicationContext(), ScheduleReminderType.Snapup)
        }
        PreferenceUtils.snapupSellingReminderSubscription = this
    }

    fun isSubscribe(productId: String) = products.containsKey(productId)
}

/*
 * Posts one notification for the flash-sale products that open at a given start time, then clears
 * their stored reminders. The worker reads the start time, in epoch seconds, from its input data
 * and loads the matching reminders. It builds a single NotificationCommon whose text and link
 * depend on whether one or several products match, and hands it to MessageManager. The companion
 * supplies the input key and a unique work name for each start time.
 */
package com.yahoo.mobile.client.android.ecauction.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.FlashSaleProductReminderManager
import com.yahoo.mobile.client.android.ecauction.datamanager.MessageManager
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.notification.buildNotificationId
import com.yahoo.mobile.client.android.ecauction.notification.buildNotificationIntent
import com.yahoo.mobile.client.android.ecauction.notification.NotificationRequest
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationCommon
import java.util.Locale

class FlashSaleProductReminderWorker(
    val context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        // A missing key yields -1, which counts as no input and fails the work.
        val startTime = inputData.getLong(INPUT_DATA_STARTED_EPOCH_SECONDS, INVALID_INPUT_TIME)

        if (startTime == INVALID_INPUT_TIME) {
            return Result.failure()
        }

        // Reminders are looked up by the decimal string of the start time, e.g. 1700000000 becomes
        // "1700000000"; the delete below uses the same form.
        val flashSaleProductList = FlashSaleProductReminderManager.queryByStartTime(startTime.toString())

        if (flashSaleProductList.isEmpty()) {
            return Result.failure()
        }

        val notificationModel = if (flashSaleProductList.size == 1) {
            val flashSaleProduct = flashSaleProductList[0]

            val message = context.getString(
                R.string.auc_flash_sale_notification_flash_sale_product_is_going_to_open,
                flashSaleProduct.title
            )

            // A single product links to its own detail page, built from its merchantId.
            val universalLink = AucEndpointManager.getProductDetailsUrl(flashSaleProduct.merchantId)

            NotificationCommon.Builder().title(
                context.getString(R.string.auc_flash_sale_notification_alert_title)
            )
                .body(message)
                .universalLink(universalLink)
                .build()
        } else {
            // Several products share one message that carries their count, e.g. 3, and one shared
            // flash-sale link.
            val message = context.getString(
                R.string.auc_flash_sale_notification_flash_sale_products_is_going_to_open,
                flashSaleProductList.size
            )

            NotificationCommon.Builder().title(
                context.getString(R.string.auc_flash_sale_notification_alert_title)
            )
                .body(message)
                .universalLink("https://auction.example/flashsale")
                .build()
        }

        val notificationRequest = NotificationRequest.Builder(notificationModel)
            .notificationId(buildNotificationId(notificationModel.notifyId))
            .notificationContentIntent(buildNotificationIntent(model = notificationModel))
            .build()

        MessageManager.enqueueNotification(notificationRequest)

        // Reminders are removed only after the notification is queued, so a later run for the same
        // start time finds an empty list and fails.
        FlashSaleProductReminderManager.deleteAllByStartTime(startTime.toString())

        return Result.success()
    }

    companion object {

        const val INPUT_DATA_STARTED_EPOCH_SECONDS = "startedEpochSeconds"

        private const val INVALID_INPUT_TIME = -1L

        private const val WORK_TAG_PREFIX = "FlashSaleEvent:%d"

        /**
         * Builds the unique work name with a fixed locale, so the digits do not follow the device
         * locale, e.g. 1700000000 gives "FlashSaleEvent:1700000000".
         */
        fun getUniqueFlashSaleProductReminderWorkName(
            startTimeInEpochSeconds: Long
        ): String {
            return String.format(
                Locale.TAIWAN,
                WORK_TAG_PREFIX,
                startTimeInEpochSeconds
            )
        }
    }
}

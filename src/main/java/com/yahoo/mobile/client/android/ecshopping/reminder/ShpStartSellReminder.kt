/*
 * Sends start-of-sale reminders when a scheduled work run fires. The work data carries an integer
 * intent type and a JSON payload. The Data overload reads both, and the typed overload picks a
 * parsing path by type: 0 for a product, 1 for a flash-sale product and 2 for a promotion detail.
 * For each type it removes the matching stored reminder and then posts the notification.
 * handleBackwardCompatibilityForIntent writes the same type codes that notify reads, so the two
 * must stay in step.
 */
package com.yahoo.mobile.client.android.ecshopping.reminder

import android.content.Context

import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Data

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecshopping.service.ShpRemindDisplayWorker
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct

@StabilityInferred(parameters = 1)
object ShpStartSellReminder {

    private const val TAG = "ShpStartSellReminder"

    // Puts the intent type matching the job type into the work data
    fun handleBackwardCompatibilityForIntent(jobType: ShpRemindDisplayWorker.JobType, dataBuilder: Data.Builder) {
        // FLASHSALE_PRODUCT_REMIND maps to 1 and PRODUCT_REMIND maps to 0. Any other job type
        // leaves "intent_type" unset, so notify later reads the default -1 and returns false.
        when {
            jobType ==
                ShpRemindDisplayWorker.JobType.FLASHSALE_PRODUCT_REMIND -> {
                dataBuilder.putInt(
                    "intent_type",
                    1
                )
            }
            jobType ==
                ShpRemindDisplayWorker.JobType.PRODUCT_REMIND -> {
                dataBuilder.putInt(
                    "intent_type",
                    0
                )
            }
            else -> {
                // noop
            }
        }
    }

    @WorkerThread
    fun notify(context: Context, data: Data): Boolean {
        // A missing "intent_type" key gives -1 and stops here. The payload is never parsed in that
        // case.
        val intType = data.getInt("intent_type", -1)

        if (intType == -1) {
            return false
        }

        return notify(
            context,
            intType,
            data.getString("intent_info_data")
        )
    }

    @WorkerThread
    fun notify(context: Context, type: Int, dataJson: String?): Boolean {
        val shpNotification: ShpNotification? =
            when (type) {
                0 -> {
                    val product = GsonDataModel.parse(dataJson, ShpProduct::class.java)

                    // Both a failed parse and a product without an id fall through to the legacy
                    // parser. Either path removes the stored reminder before the notification is
                    // returned.
                    if (product?.id != null) {
                        ShpNotification.createByProduct(product).also {
                            ShpStartSellRemindManager.getInstance().removeReminder(product)
                        }
                    } else {
                        // dataJson is in the legacy format, parse it as legacy product details
                        val detailProduct = ShpLegacyProductDetails.parseProductDetailsString(dataJson)

                        ShpNotification.createByProduct(detailProduct).also {
                            ShpStartSellRemindManager.getInstance().removeReminder(detailProduct)
                        }
                    }
                }
                1 -> {
                    val flashSaleProduct = GsonDataModel.parse(dataJson, ShpFlashSaleProduct::class.java)

                    var shpNotification: ShpNotification? = null
                    // A notification is built only while a stored reminder still exists for this
                    // product and the product has a start time. Otherwise shpNotification stays
                    // null and nothing is sent, but removeReminder below still runs.
                    if (ShpStartSellRemindManager.getInstance().hasReminder(flashSaleProduct) &&
                        flashSaleProduct != null &&
                        !flashSaleProduct.flashSaleStartTimeMillis.isNullOrEmpty()
                    ) {
                        // display the notification
                        val repeatedProductIdList = ShpStartSellRemindManager.getInstance().getIdListOfReminderByStartTime(
                            type,
                            flashSaleProduct.flashSaleStartTimeMillis
                        )
                        // The list holds the ids of every type-1 reminder with this start time.
                        // Its size goes into a single notification. For example, three products
                        // starting at the same time give one notification with count 3.
                        shpNotification = ShpNotification.createByFlashSaleProduct(flashSaleProduct, repeatedProductIdList.size)

                        // remove all reminders with the same start time by id
                        repeatedProductIdList.forEach {
                            // Each reminder row with the same start time is deleted by id under
                            // type 1. This includes the row of the current product.
                            ShpStartSellRemindManager.getInstance().deleteReminderInDBById(
                                1,
                                it
                            )
                        }
                    }

                    // remove the reminder of this product
                    ShpStartSellRemindManager.getInstance().removeReminder(flashSaleProduct)
                    shpNotification
                }
                // Unlike type 1, promotion details are notified without first checking for a
                // stored reminder.
                2 -> {
                    val promotionDetail = GsonDataModel.parse(dataJson, ShpPromotionDetail::class.java)

                    ShpNotification.createByMIP(promotionDetail).also {
                        ShpStartSellRemindManager.getInstance().removeReminder(promotionDetail)
                    }
                }
                else -> {
                    // Unknown type codes give no notification, so notify returns false.
                    null
                }
            }

        // A null here means nothing is pushed. Reminders already removed in the branches above
        // stay removed.
        if (shpNotification == null) {
            return false
        }

        ECNotificationManager.sendLocalPush(context, shpNotification)
        return true
    }
}

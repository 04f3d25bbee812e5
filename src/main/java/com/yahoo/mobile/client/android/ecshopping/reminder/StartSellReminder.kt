/*
 * Builds and posts the local push for a scheduled start-of-sale reminder from an intent, and
 * clears the stored reminder it came from. The intent must carry a nested "intent_bundle" whose
 * "intent_type" decides how "intent_info_data" is read: 1 as a parcelable FlashSaleProduct, 0 as
 * Product or product details JSON, 2 as PromotionDetail JSON. handleBackwardCompatibilityForIntent
 * writes that type from the job type for intents that lack it, and notify reads it.
 */
package com.yahoo.mobile.client.android.ecshopping.reminder

import android.content.Context
import android.content.Intent
import androidx.annotation.WorkerThread
import androidx.core.os.BundleCompat
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecshopping.service.RemindDisplayService
import com.yahoo.mobile.client.android.ecshopping.sql.StartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct

/**
 * Reminder for Product start sell.
 */
object StartSellReminder {

    /**
     * Fills in the remind type of the intent bundle according to the job type, for intents
     * which carry no type.
     */
    fun handleBackwardCompatibilityForIntent(jobType: RemindDisplayService.JobType?,
                                             intent: Intent?) {
        // A null job type or a missing inner bundle leaves the intent untouched, and other job
        // types write nothing.
        if (jobType == null) {
            return
        }
        // Return if the intent carries no bundle.
        intent?.extras?.getBundle("intent_bundle") ?: return
        // Flash-sale jobs map to type 1 and product jobs to type 0, matching the branches in
        // notify.
        when (jobType) {
            RemindDisplayService.JobType.FLASHSALE_PRODUCT_REMIND ->
                intent.extras?.getBundle("intent_bundle")?.putInt("intent_type", 1)
            RemindDisplayService.JobType.PRODUCT_REMIND ->
                intent.extras?.getBundle("intent_bundle")?.putInt("intent_type", 0)
            else -> {
            }
        }
    }


    @WorkerThread
    fun notify(context: Context, intent: Intent): Boolean {
        if (intent.extras == null) {
            return false
        }

        val data: ECNotification?
        val bundle = intent.extras?.getBundle("intent_bundle") ?: return false
        // A missing type reads as -1 and, like any other unlisted value, ends with no push.
        when (val type = bundle.getInt("intent_type", -1)) {
            1 -> {
                val flashSaleProduct: FlashSaleProduct? = BundleCompat.getParcelable(bundle, "intent_info_data", FlashSaleProduct::class.java)
                // All stored reminders sharing this product's start time are merged into one push
                // that shows their count, and then those rows are deleted by id. With no matching
                // reminder, no start time or a null id list, nothing is sent.
                if (StartSellRemindManager.getInstance().hasReminder(flashSaleProduct)) {
                    val startTime = flashSaleProduct?.flashSaleStartTimeMillis
                    if (!startTime.isNullOrEmpty()) {
                        val flashSaleProductIdList = StartSellRemindManager.getInstance().getIdListOfReminderByStartTime(type, startTime)
                        when {
                            flashSaleProductIdList != null -> {
                                data = ECNotification.createByFlashSaleProduct(context, flashSaleProduct, flashSaleProductIdList.size)
                                flashSaleProductIdList.forEach {
                                    StartSellRemindManager.getInstance().deleteReminderInDBById(1, it)
                                }
                            }
                            else -> {
                                data = null
                            }
                        }
                    } else {
                        data = null
                    }
                } else {
                    data = null
                }
                // Runs on every type 1 path, so the reminder is cleared even when no push was
                // built.
                StartSellRemindManager.getInstance().removeReminder(flashSaleProduct)
            }
            0 -> {
                val product: Product? = GsonDataModel.parse(bundle.getString("intent_info_data"), Product::class.java)
                when {
                    // A payload that parses as a Product with an id is used directly; otherwise
                    // the same string is parsed again as product details.
                    product?.id != null -> {
                        data = ECNotification.createByProduct(context, product)
                        StartSellRemindManager.getInstance().removeReminder(product)
                    }
                    else -> {
                        val productDetailsString = bundle.getString("intent_info_data")
                        val productDetails = ECProductDetails.parseProductDetailsString(productDetailsString)
                        data = ECNotification.createByProduct(context, productDetails)
                        StartSellRemindManager.getInstance().removeReminder(productDetails)
                    }
                }
            }
            2 -> {
                val promotionDetail = GsonDataModel.parse(bundle.getString("intent_info_data"), PromotionDetail::class.java)
                data = ECNotification.createByMIP(context, promotionDetail)
                StartSellRemindManager.getInstance().removeReminder(promotionDetail)
            }
            else -> {
                data = null
            }
        }

        // Every branch assigns data, so null here means there is nothing to show.
        data ?: return false

        ECNotificationManager.sendLocalPush(context, data)

        return true
    }
}

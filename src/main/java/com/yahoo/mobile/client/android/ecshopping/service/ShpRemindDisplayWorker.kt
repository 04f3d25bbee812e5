/*
 * Turns reminder requests that arrive as Intent extras into WorkManager input data, and shows at
 * most one reminder notification when the worker runs. The companion object reparses the product,
 * promotion and payment JSON and keeps only a few fields before it enqueues a one-time request
 * tagged with TAG. doWork maps job_type to a JobType and rewrites the two legacy types into
 * START_SELL_REMIND. It then fills a priority queue and polls it on the IO dispatcher until a
 * reminder's notify returns true. The result is success whether the worker skips, runs a reminder
 * or logs a caught exception.
 */
package com.yahoo.mobile.client.android.ecshopping.service

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPaymentInfo
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.notification.ShpNotificationTopic
import com.yahoo.mobile.client.android.ecshopping.reminder.ShpCartReminder
import com.yahoo.mobile.client.android.ecshopping.reminder.ShpPaymentReminder
import com.yahoo.mobile.client.android.ecshopping.reminder.ShpProductPromoReminder
import com.yahoo.mobile.client.android.ecshopping.reminder.ShpStartSellReminder
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.PriorityQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Worker to show notification reminders.
 */
class ShpRemindDisplayWorker(context: Context, workerParams: WorkerParameters) :
        CoroutineWorker(context, workerParams) {
    companion object {
        private const val TAG = "ShpRemindDisplayWorker"

        /**
         * Each of the four extras is copied only when it is present, so a missing extra is also
         * missing from the work data.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            val inputDataBuilder = Data.Builder()

            if (intent.hasExtra("job_type")) {
                inputDataBuilder.putString("job_type", intent.getStringExtra("job_type"))
            }

            if (intent.hasExtra("payment_info")) {
                val paymentStr = intent.getStringExtra("payment_info")
                // Payment JSON is slimmed before storage; a null extra gives null here, and the
                // key is then left out.
                getPaymentInfoExtra(paymentStr)?.let {
                    inputDataBuilder.putString("payment_info", it)
                }
            }

            if (intent.hasExtra("intent_type")) {
                inputDataBuilder.putInt("intent_type", intent.getIntExtra("intent_type", -1))
            }

            if (intent.hasExtra("intent_info_data")) {
                // This extra is read according to intent_type. If intent_type is absent, the -1
                // default matches no branch, so the result is null and the key is omitted.
                val intentInfoData = getIntentInfoData(
                    intent.getIntExtra("intent_type", -1),
                    intent.getStringExtra("intent_info_data")
                )
                intentInfoData?.let {
                    inputDataBuilder.putString("intent_info_data", it)
                }
            }

            val inputData = inputDataBuilder.build()
            enqueueWork(context, inputData)
        }

        /**
         * Type 0 is a product, 1 is a flash-sale product and 2 is a promotion; any other type
         * returns null. Each branch builds a fresh object and copies only the identifying and
         * timing fields, so every other field of the incoming JSON is dropped before it reaches
         * the work data.
         */
        private fun getIntentInfoData(type: Int, intentInfoData: String?): String? {
            var s: String? = null

            when (type) {
                0 -> {
                    // If parsing fails, the empty ShpProduct has a null id, so the input falls
                    // through to the legacy parser below.
                    val productTmp = GsonUtils.fromJson(intentInfoData, ShpProduct::class.java) ?: ShpProduct()
                    if (productTmp.id != null) {
                        val product = ShpProduct()
                        product.id = productTmp.id
                        product.title = productTmp.title
                        product.startTs = productTmp.startTs
                        s = GsonUtils.toJson(product)
                    } else {
                        // If the legacy parse yields null, a product is still serialized, with
                        // null id and title and a startTime of 0.
                        val product = ShpLegacyProductDetails.parseProductDetailsString(intentInfoData)
                        val deprecatedProduct: ShpLegacyProduct = ShpLegacyProductDetails()
                        deprecatedProduct.id = product?.id
                        deprecatedProduct.title = product?.title
                        deprecatedProduct.startTime = product?.startTime?: 0L
                        s = GsonUtils.toJson(deprecatedProduct)
                    }
                }
                1 -> {
                    val product = GsonUtils.fromJson(intentInfoData, ShpFlashSaleProduct::class.java)
                    val newProduct = ShpFlashSaleProduct()
                    newProduct.flashSaleStartTimeMillis = product?.flashSaleStartTimeMillis
                    // productId becomes an empty string when the flash-sale JSON cannot be parsed.
                    newProduct.productId = product?.productId ?: ""
                    s = GsonUtils.toJson(newProduct)
                }
                2 -> {
                    val p = GsonUtils.fromJson(intentInfoData, ShpPromotionDetail::class.java)
                    val promo = ShpPromotionDetail()
                    promo.id = p?.id
                    promo.title = p?.title
                    promo.startTs = p?.startTs
                    s = GsonUtils.toJson(promo)
                }
            }

            return s
        }

        private fun getPaymentInfoExtra(paymentInfoString: String?): String? {
            // Unparsable JSON becomes an empty ShpPaymentInfo, which is still serialized and
            // stored.
            paymentInfoString ?: return null
            val paymentInfo = GsonUtils.fromJson(paymentInfoString, ShpPaymentInfo::class.java) ?: ShpPaymentInfo()
            val shpPaymentInfo = ShpPaymentInfo()
            shpPaymentInfo.paytype = paymentInfo.paytype
            shpPaymentInfo.storename = paymentInfo.storename
            shpPaymentInfo.bankname = paymentInfo.bankname
            shpPaymentInfo.orderGroupIdList = paymentInfo.orderGroupIdList
            shpPaymentInfo.vaccount = paymentInfo.vaccount
            shpPaymentInfo.pricesum = paymentInfo.pricesum
            return GsonUtils.toJson(shpPaymentInfo)
        }

        /**
         * No unique work name is used, so repeated calls queue independent requests; the shared
         * tag is the only common handle.
         */
        private fun enqueueWork(context: Context, inputData: Data) {
            val w = OneTimeWorkRequest.Builder(ShpRemindDisplayWorker::class.java)
                .addTag(TAG)
                .setInputData(inputData)
                .build()
            WorkManager.getInstance(context).enqueue(w)
        }
    }

    /**
     * Each value equals its constant's name, and it is matched against the job_type string in the
     * work data.
     */
    enum class JobType(val value: String) {
        START_SELL_REMIND("START_SELL_REMIND"),
        PAYMENT_REMIND("PAYMENT_REMIND"),
        CART_REMIND("CART_REMIND"),
        PRODUCT_PROMOTION_REMIND("PRODUCT_PROMOTION_REMIND"),

        // backward compatability for pending work with obsolete intents.
        PRODUCT_REMIND("PRODUCT_REMIND"),
        FLASHSALE_PRODUCT_REMIND("FLASHSALE_PRODUCT_REMIND");

        companion object {
            /**
             * Null or unrecognized strings return null, which doWork treats the same as a missing
             * job type.
             */
            fun of(value: String?): JobType? {
                return values().firstOrNull { it.value == value }
            }
        }
    }

    // Jobs are polled in enum declaration order
    private val jobQueue
            by lazy {
                // Ordinal ordering means that when PRODUCT_PROMOTION_REMIND (ordinal 3) and
                // CART_REMIND (ordinal 2) are both queued, CART_REMIND is polled first.
                PriorityQueue<JobType>(JobType.values().size, Comparator { l, r -> l.ordinal - r.ordinal })
            }

    override suspend fun doWork(): Result {
        try {
            // check if user logged in and allow to set reminder
            if (!ShpAccountManager.getInstance().isLogin) {
                // An ineligible user ends the work as a success, so it is not retried or
                // rescheduled.
                return Result.success()
            }
            if (!ShpPreferenceUtils.isNotificationTopicEnabled(ShpNotificationTopic.P13N)) {
                return Result.success()
            }

            val inputData = inputData

            // The builder starts as a full copy of the input, so the compatibility handler can add
            // or rewrite keys, and the reminders read the rewritten data.
            var doneJob: JobType?
            val newInputDataBuilder = Data.Builder().putAll(inputData)

            try {
                val job = inputData.getString("job_type")?.let {
                    JobType.of(it)
                }

                // backward compatibility for pending worker with obsolete intents
                doneJob = when (job) {
                    // Both obsolete types are rewritten into the builder and then handled exactly
                    // like START_SELL_REMIND.
                    JobType.FLASHSALE_PRODUCT_REMIND, JobType.PRODUCT_REMIND -> {
                        ShpStartSellReminder.handleBackwardCompatibilityForIntent(job, newInputDataBuilder)
                        JobType.START_SELL_REMIND
                    }
                    else -> {
                        job
                    }
                }
            } catch (e: Throwable) {
                // Any failure, including one inside the compatibility handler, falls back to the
                // default queue, as if no job type had been given.
                doneJob = null
            }

            val newInputData = newInputDataBuilder.build()

            // A missing or unknown type queues the cart and promotion reminders. An explicit
            // CART_REMIND or PRODUCT_PROMOTION_REMIND job type reaches the else branch and queues
            // nothing, so no reminder is shown for it.
            when (doneJob) {
                null -> {
                    // Build job queue
                    jobQueue.offer(JobType.PRODUCT_PROMOTION_REMIND)
                    jobQueue.offer(JobType.CART_REMIND)
                }
                JobType.PAYMENT_REMIND -> {
                    jobQueue.offer(JobType.PAYMENT_REMIND)
                }
                JobType.START_SELL_REMIND -> {
                    jobQueue.offer(JobType.START_SELL_REMIND)
                }
                else -> {}
            }

            // The notify calls run on the IO dispatcher rather than on the worker's calling
            // context.
            withContext(Dispatchers.IO) {
                var isExecuted = false

                // The loop stops at the first notify that returns true, so at most one reminder is
                // shown. In the default case, the promotion reminder is tried only when the cart
                // reminder returns false.
                while (jobQueue.size > 0 && !isExecuted) {
                    val curJob = jobQueue.poll()
                    isExecuted = when (curJob) {
                        JobType.PAYMENT_REMIND -> ShpPaymentReminder.notify(applicationContext, newInputData)
                        JobType.CART_REMIND -> ShpCartReminder.notify(applicationContext)
                        JobType.PRODUCT_PROMOTION_REMIND -> ShpProductPromoReminder.notify(applicationContext)
                        JobType.START_SELL_REMIND -> ShpStartSellReminder.notify(applicationContext, newInputData)
                        else -> false
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so a failing reminder still ends in success
            // rather than a retry.
            YCrashManager.logHandledException(e)
        }

        return Result.success()
    }
}

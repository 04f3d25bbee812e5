/*
 * Runs as a background job that chooses which reminder notification to post. It reads the
 * REMIND_TYPE extra, maps it to a JobType and fills a priority queue. It then polls jobs in
 * ordinal order until one reminder reports that it posted. The job ends early if the user is
 * logged out or the P13N topic is disabled, and any exception is logged and swallowed.
 */
package com.yahoo.mobile.client.android.ecshopping.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.notification.NotificationTopic
import com.yahoo.mobile.client.android.ecshopping.reminder.CartReminder
import com.yahoo.mobile.client.android.ecshopping.reminder.PaymentReminder
import com.yahoo.mobile.client.android.ecshopping.reminder.ProductPromoReminder
import com.yahoo.mobile.client.android.ecshopping.reminder.StartSellReminder
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.util.PriorityQueue

class RemindDisplayService : JobIntentService() {

    /**
     * Declaration order is the priority: a lower ordinal is polled first, so reordering these
     * constants changes which reminder wins.
     */
    enum class JobType {
        START_SELL_REMIND,
        PAYMENT_REMIND,
        CART_REMIND,
        PRODUCT_PROMOTION_REMIND,
        PRODUCT_REMIND,
        FLASHSALE_PRODUCT_REMIND
    }

    companion object {
        private const val TAG = "RemindDisplayService"

        private const val JOB_ID = 1002

        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, RemindDisplayService::class.java, JOB_ID, intent)
        }
    }

    private val jobQueue: PriorityQueue<JobType> by lazy {
        // Ordinal difference as the comparator. For example, CART_REMIND (2) against
        // PRODUCT_PROMOTION_REMIND (3) gives -1, so the cart job comes out first.
        PriorityQueue<JobType>(JobType.values().size, Comparator{ job1:JobType, job2:JobType ->
            job1.ordinal - job2.ordinal
        })
    }

    override fun onHandleWork(intent: Intent) {
        try {
            // The lazy queue lives as long as the service instance. Clearing it first drops jobs
            // left over from an earlier run, such as one cut short by an exception.
            jobQueue.clear()

            // early termination if user is not login
            if (!ShpAccountManager.instance.isLogin) return

            // early termination if user disable this notification topic
            if (!PreferenceUtils.isNotificationTopicEnabled(NotificationTopic.P13N)) return

            var type: JobType? = null
            try {
                intent.getStringExtra(RemindClickService.REMIND_TYPE)?.let {
                    // valueOf throws for an unknown name. The catch below then leaves type null,
                    // which queues the cart and promotion chain, just as a missing extra does.
                    var curType = JobType.valueOf(it)

                    // BEGIN { backward compatibility }
                    if(curType == JobType.FLASHSALE_PRODUCT_REMIND
                            || curType == JobType.PRODUCT_REMIND) {
                        // Legacy types are rewritten as START_SELL_REMIND after the intent is
                        // adjusted, so the rest of the flow sees only the current type.
                        StartSellReminder.handleBackwardCompatibilityForIntent(curType, intent)
                        curType = JobType.START_SELL_REMIND
                    }
                    // } END

                    type = curType
                }
            } catch (ex: java.lang.IllegalArgumentException) {
                // unknown type name: handled as no type
            }
            // An explicit CART_REMIND or PRODUCT_PROMOTION_REMIND falls to else and queues
            // nothing, so no reminder is shown.
            when(type) {
                JobType.START_SELL_REMIND -> jobQueue.offer(JobType.START_SELL_REMIND)
                JobType.PAYMENT_REMIND -> jobQueue.offer(JobType.PAYMENT_REMIND)

                // no type given: offer job chain of CART_REMIND & PRODUCT_PROMOTION_REMIND
                null ->{
                    // The queue order does not follow the offer order: CART_REMIND is still polled
                    // first.
                    jobQueue.offer(JobType.PRODUCT_PROMOTION_REMIND)
                    jobQueue.offer(JobType.CART_REMIND)
                }

                else -> {}
            }

            var isNoti = false
            // Stops at the first reminder that returns true. For example, if CartReminder returns
            // false, ProductPromoReminder is tried next.
            while (jobQueue.size > 0 && !isNoti) {
                val curJob = jobQueue.poll()
                when (curJob) {
                    JobType.START_SELL_REMIND -> {
                        isNoti = StartSellReminder.notify(baseContext.applicationContext, intent)
                    }

                    JobType.PAYMENT_REMIND -> {
                        isNoti = PaymentReminder.notify(baseContext.applicationContext, intent)
                    }
                    JobType.CART_REMIND -> {
                        isNoti = CartReminder.notify(baseContext.applicationContext)
                    }
                    JobType.PRODUCT_PROMOTION_REMIND -> {
                        isNoti = ProductPromoReminder.notify(baseContext.applicationContext)
                    }
                    else -> {

                    }
                }
            }
        } catch (e: Exception) {
            YCrashManager.logHandledException(e)
        }
    }
}

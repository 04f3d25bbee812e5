/*
 * Notifies a logged-in user about coupons that start today at stores holding their collected
 * products. When the feature flag is on, checkAndSendReminder first returns early if the last
 * recorded run for the Coupon type is within the last 12 hours. It then loads the collections and
 * drops stores where the user already holds a receivable coupon. It asks the coupon API which of
 * the remaining stores have a receivable coupon starting today, resolves up to three of them to
 * store records and sends one notification.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import android.text.format.DateUtils

import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ScheduleReminderType
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.notification.StoNotificationRequest
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList

/**
 * 優惠券提醒: 找出圈存商品所屬、今天開始有可領優惠卷的商店並發送通知
 */
class CouponReminderStrategy : StoReminderStrategy {

    override fun autoScheduleNextReminder(): Boolean {
        return true
    }

    override fun requiredUserLogin(): Boolean {
        return true
    }

    override fun getTriggerTimeRange(): IntRange {
        return 11..20
    }

    /**
     * 流程
     * 1) 先看是否有屬於收藏的商品
     * 2) 如果有, 打圈存優惠卷的API
     * 3) 確認哪邊商店有新發行的優惠卷, 商店交集
     */
    override suspend fun checkAndSendReminder() {

        if (StoFeatureControlUtils.isEnableCouponReminder12HourPeriodCheck()) {
            val lastRunAt = PreferenceUtils.reminderLastRunAt.get(
                ScheduleReminderType.Coupon.value
            )

            // The check is at-or-after the 12-hour cutoff, and the skip is logged with both the
            // current time and the stored run time.
            if (lastRunAt >= ECSuperTimeUtils.getLast12HourMilli()) {
                val now = Calendar.getInstance().timeInMillis
                SplunkTracker.logExecuteCouponReminderWorkerIn12Hours(now, lastRunAt)
                return
            }
        }


        // A null response or null list becomes empty, which ends the check before any coupon
        // request.
        val collections = ECStoreClient.getProductCollectionsLite()?.collections.orEmpty()
        if (collections.isEmpty()) {
            // 圈存沒商品
            return
        }

        val userActiveCoupons = loadUserCouponList()
        // Collections without a storeId are dropped, and distinct keeps one entry per store even
        // when several products share it.
        val storeIds = collections.mapNotNull { it.storeId }.distinct()

        // step1 取得不再有效優惠卷的商店 (圈存有商品)
        val couponNotActiveStoreIds = storeIds.filterNot { storeId ->
            hasCouponBelongedToStore(userActiveCoupons, storeId)
        }

        // step2 找出今天開始有可領優惠卷的商店 (最多 3 家)
        val activeStoreIds = hasCouponStartFromToday(couponNotActiveStoreIds)
        if (activeStoreIds.isEmpty()) {
            return
        }

        // step3 取得店商店名
        val storeList = loadStoreList(activeStoreIds)
        if (storeList.isNotEmpty()) {
            StoNotificationRequest.CouponReminder(storeList).send()
        }

        // The send is logged whenever qualifying ids exist, even if the store lookup returned
        // nothing and no notification went out.
        SplunkTracker.logECouponReminder(activeStoreIds, "send")
    }

    private suspend fun loadStoreList(storeIds: List<String>): List<ECStore> {
        return ECStoreClient.getStores(storeIds)?.store.orEmpty()
    }

    /**
     * Ids are sent in chunks of 20, with a shorter last chunk, so 45 ids become 20, 20 and 5.
     * flatMapConcat handles the chunks in order, and take(3) stops collection after three
     * qualifying ids, so later chunks may never be requested.
     */
    private suspend fun hasCouponStartFromToday(couponNotActiveStoreIds: List<String>): List<String> {
        val qualifiedStoreIdList = couponNotActiveStoreIds.windowed(20, 20, partialWindows = true).asFlow()
            .flatMapConcat { storeIds ->

                val activities = ECStoreClient.getStoresCoupons(storeIds, 1, 100).orEmpty()
                activities.asFlow().filter { activity ->

                    val hasTodayCoupon = activity.storeCoupons?.coupons.orEmpty().any {
                        isToday(it.activityStartTime) && it.isReceivable
                    }
                    hasTodayCoupon
                }.mapNotNull { it.storeId?.takeIf { it.isNotBlank() } }
            }.take(3).toList()

        return qualifiedStoreIdList
    }

    /**
     * The value is treated as seconds, so "60" becomes 60000 ms before the check against the
     * device's today. Null or non-numeric input gives false.
     */
    private fun isToday(unixTimeString: String?): Boolean {
        if (unixTimeString == null) return false

        return try {
            val unixTime = unixTimeString.toLong()
            val millis = TimeUnit.SECONDS.toMillis(unixTime)
            DateUtils.isToday(millis)
        } catch (e: NumberFormatException) {
            false
        }
    }

    private suspend fun loadUserCouponList(): List<Coupon> {
        return ECStoreClient.getUserCoupons(1, 100)?.ecoupon
            .orEmpty()
    }

    /**
     * Only a receivable coupon excludes a store, so a matching coupon that is not receivable still
     * leaves the store eligible.
     */
    private fun hasCouponBelongedToStore(coupons: List<Coupon>, storeId: String): Boolean {
        return coupons.any {
            it.isReceivable && it.storeId == storeId
        }
    }
}

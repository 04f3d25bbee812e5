package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.CouponFeed
import com.yahoo.mobile.client.android.ecstore.models.TempCoupon
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AsyncCouponReceiver {
    private var job: Job? = null

    enum class AddCouponResult {
        Success, Failed,
        // coupon is only stored locally because the user is not logged in
        Cached
    }

    fun cancel() {
        job?.cancel()
    }

    /**
     * Saves the coupon locally before anything else, so it survives even when the user is logged
     * out or receiving fails.
     */
    suspend fun addCoupon(feed: CouponFeed): AddCouponResult {
        // store the coupon locally first, then try to receive the stored coupons
        val tempCoupon = TempCoupon(couponId = feed.couponId, storeId = feed.storeId, activityStartTime = feed.activityStartTime, couponUrl = feed.couponUrl)
        withContext(Dispatchers.IO) {
            ECStoreApplication.tempDatabase.couponDao().addCoupon(tempCoupon)
        }

        // Waits two seconds after saving before checking login and receiving the stored coupons.
        delay(2000)
        if (!StoAccountManager.getInstance().isLogin())
            return AddCouponResult.Cached
        val receiveErrorCoupons = ECStoreClient.receiveTempCoupons()

        // Succeeds only if the returned pairs include this coupon id with a true flag; an empty
        // result counts as failure.
        val success = receiveErrorCoupons.any { it.first.couponId == tempCoupon.couponId && it.second }

        return if (success) {
            AddCouponResult.Success
        } else
            AddCouponResult.Failed
    }

    /**
     * Does nothing when logged out; otherwise replaces any pending receive job, so repeated calls
     * leave at most one running.
     */
    suspend fun start() = coroutineScope {
        if (StoAccountManager.getInstance().isNotLogin())
            return@coroutineScope
        cancel()
        job = launch {
            delay(2000)
            ECStoreClient.receiveTempCoupons()
        }
    }
}

package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.CouponFeed
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDiscoveryStreamAdapter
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
        val tempCoupon = TempCoupon(couponId = feed.couponId, storeId = feed.storeId, activityStartTime = feed.activityStartTime, link = feed.couponUrl)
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
        val success = receiveErrorCoupons.orEmpty().any { it.first.couponId == tempCoupon.couponId && it.second }

        return if (success) {
            AddCouponResult.Success
        } else
            AddCouponResult.Failed
    }

    /**
     * Claims the coupon of a discovery stream row that is already shown as received; when the
     * claim fails, the row at position is shown as not received again.
     */
    suspend fun receive(feed: CouponFeed, adapter: StoDiscoveryStreamAdapter, position: Int) {
        val result = addCoupon(feed)
        if (result == AddCouponResult.Failed && position != RecyclerView.NO_POSITION) {
            adapter.updateCouponState(position, false)
        }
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

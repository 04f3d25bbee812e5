/*
 * Keeps the user's acquired coupons in one list that grows page by page and, after each load,
 * republishes it split by status into three LiveData lists. fetchUserCoupons resets the paging and
 * cancels any running load. loadMoreData asks for the next page only when no load is running and
 * the last response said more remain. Both end in load, which updates pagination, canLoadMore and
 * the shared list.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCouponStatus
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The coupons the user acquired, page by page, split into the three tabs of "my coupons":
 * still redeemable (including those not valid yet), redeemed, and expired or stopped.
 */
internal class MyCouponViewModel : ViewModel() {

    companion object {
        private const val TAG = "MyCouponViewModel"
    }

    /**
     * Every page loaded since the last refresh, in response order; the three tab lists are
     * filtered from it, and a status outside the five checked lands in none.
     */
    private val userCoupons = mutableListOf<BizConnectUserCoupon>()

    private val _redeemableUserCoupons = MutableLiveData<List<BizConnectUserCoupon>>()
    val redeemableUserCoupons: LiveData<List<BizConnectUserCoupon>> = _redeemableUserCoupons

    private val _redeemedUserCoupons = MutableLiveData<List<BizConnectUserCoupon>>()
    val redeemedUserCoupons: LiveData<List<BizConnectUserCoupon>> = _redeemedUserCoupons

    private val _expiredUserCoupons = MutableLiveData<List<BizConnectUserCoupon>>()
    val expiredUserCoupons: LiveData<List<BizConnectUserCoupon>> = _expiredUserCoupons

    private var activeJob: Job? = null
    private var pagination: TDSPagination? = null
    private var canLoadMore = false

    /**
     * Loads the first page again.
     */
    fun fetchUserCoupons() {
        // Cancelling first keeps a late page of the old paging from being appended after the
        // reset.
        activeJob?.cancel()
        // A null pagination both requests offset 0 and makes the load clear the list once its
        // answer arrives.
        pagination = null
        load()
    }

    /**
     * Ignored while a page is loading or after the last page.
     */
    fun loadMoreData() {
        // A null job counts as idle; canLoadMore starts false, so nothing loads before the first
        // fetch.
        if (activeJob?.isActive == true || !canLoadMore) return
        load()
    }

    private fun load() {
        activeJob = viewModelScope.launch {
            try {
                val result = ApiClient.getBizConnectUserCoupons(offset = pagination?.nextOffset ?: 0)
                if (pagination == null) userCoupons.clear()
                pagination = result.pagination
                val nextOffset = pagination?.nextOffset ?: 0
                val total = pagination?.resultsTotal ?: 0
                // More remain only for a positive next offset below the total: nextOffset 20 of 45
                // allows another page, 0 or 60 of 45 stops.
                canLoadMore = nextOffset > 0 && total > nextOffset
                userCoupons.addAll(result.userCoupons.orEmpty())
                publish()
            } catch (e: CancellationException) {
                TDSLog.i(TAG, "load(): coroutines cancelled")
            } catch (t: Throwable) {
                // Pagination and canLoadMore stay unchanged here, so the next loadMoreData asks
                // for the same offset again.
                TDSLog.e(TAG, t.toString())
                // The tabs still get their lists, so each can show its empty state.
                publish()
            }
        }
    }

    private fun publish() {
        _redeemableUserCoupons.value = userCoupons.filter {
            it.status == BizConnectUserCouponStatus.NEVER_REDEEMED || it.status == BizConnectUserCouponStatus.PREDATED
        }
        _redeemedUserCoupons.value = userCoupons.filter { it.status == BizConnectUserCouponStatus.TOTALLY_REDEEMED }
        _expiredUserCoupons.value = userCoupons.filter {
            it.status == BizConnectUserCouponStatus.OUTDATED || it.status == BizConnectUserCouponStatus.STOPPED
        }
    }
}

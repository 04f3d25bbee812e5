/*
 * Feeds a coupon list screen for one category from BizConnectCouponRepository. refreshData and
 * loadMoreData both run loadCoupons, which shares activeJob, pagination and canLoadMore with them:
 * a refresh cancels the running load and clears pagination, so the next page replaces the list
 * instead of extending it. Acquiring a coupon runs on its own coroutine, publishes the status and
 * maps it to a toast through the handler the screen sets. Adding a friend also runs on its own
 * coroutine and publishes nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.fragment.repository.BizConnectCouponRepository
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverBizConnectCoupon
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The BizConnect coupons of one category ([categoryId], or all for null), page by page, with
 * acquiring a coupon and befriending its account.
 */
internal class BizConnectCouponListViewModel(private val categoryId: String?) : ViewModel() {

    companion object {
        private const val TAG = "BizConnectCouponListViewModel"
    }

    /**
     * Created on first use, so a model that never loads or acquires builds no repository.
     */
    private val repository by lazy { BizConnectCouponRepository() }

    private val _couponItems = MutableLiveData<List<DiscoverBizConnectCoupon.Item>>()
    val couponItems: LiveData<List<DiscoverBizConnectCoupon.Item>> = _couponItems

    /**
     * Set with every acquire result, including the ERROR status the repository answers when the
     * request fails.
     */
    private val _acquireCouponResult = MutableLiveData<BizConnectCouponAcquireStatus>()
    val acquireCouponResult: LiveData<BizConnectCouponAcquireStatus> = _acquireCouponResult

    /**
     * True from the start of each page load until it ends, whether it succeeded, failed or was
     * cancelled.
     */
    private val _isLoading = MutableLiveData(false)

    /**
     * Both handlers are optional; while unset, toasts are dropped and errors are only logged.
     */
    private var showToastHandler: ((String?, TDSToastType, TDSToastAction?) -> Unit)? = null
    private var onErrorOccurred: ((Throwable) -> Unit)? = null

    private var activeJob: Job? = null
    private var pagination: TDSPagination? = null
    /**
     * Recomputed after each page; false until the first page arrives, so loadMoreData does nothing
     * before then.
     */
    private var canLoadMore = false

    fun isLoading(): LiveData<Boolean> = _isLoading

    fun setShowToastHandler(handler: (String?, TDSToastType, TDSToastAction?) -> Unit) {
        showToastHandler = handler
    }

    fun setOnErrorOccurred(handler: (Throwable) -> Unit) {
        onErrorOccurred = handler
    }

    fun refreshData() {
        // A running load would append a page of the old list, so it is cancelled first.
        activeJob?.cancel()
        pagination = null
        loadCoupons()
    }

    /**
     * Ignored while a page is loading or after the last page.
     */
    fun loadMoreData() {
        if (activeJob?.isActive == true || !canLoadMore) return
        loadCoupons()
    }

    private fun loadCoupons() {
        activeJob = viewModelScope.launch {
            try {
                _isLoading.value = true
                // Offset 0 while pagination is null, that is, on the first page after refreshData.
                val page = repository.getCoupons(categoryId, offset = pagination?.nextOffset ?: 0)
                // Checked after the request returns, while pagination still holds the previous
                // page's value.
                val current = if (pagination == null) emptyList() else _couponItems.value.orEmpty()
                pagination = page.pagination
                val nextOffset = pagination?.nextOffset ?: 0
                val total = pagination?.resultsTotal ?: 0
                // Example: nextOffset 20 with resultsTotal 45 allows another page; nextOffset 0,
                // or resultsTotal 20 with nextOffset 20, stops paging.
                canLoadMore = nextOffset > 0 && total > nextOffset
                // Only Item entries of the page are kept; other kinds of DiscoverBizConnectCoupon
                // are dropped.
                _couponItems.value = current + page.items.filterIsInstance<DiscoverBizConnectCoupon.Item>()
            } catch (e: CancellationException) {
                // A cancellation, such as the one from refreshData, is logged but not reported to
                // the error handler.
                TDSLog.i(TAG, "loadCoupons(): coroutines cancelled")
            } catch (t: Throwable) {
                TDSLog.e(TAG, t.toString())
                // The error goes to the screen; the list keeps its previous value.
                onErrorOccurred?.invoke(t)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Not tracked in activeJob, so a refresh does not cancel a pending acquire.
     */
    fun acquireBizConnectCoupon(couponId: String) {
        viewModelScope.launch {
            val result = repository.acquireCoupon(couponId)
            // Published before the toast, whatever the status.
            _acquireCouponResult.value = result
            showToast(result)
        }
    }

    /**
     * A failure is only logged; the coupon is acquired all the same.
     */
    fun addBizConnectFriend(entityId: String) {
        viewModelScope.launch {
            try {
                ApiClient.addBizConnectFriend(entityId)
            } catch (t: Throwable) {
                TDSLog.e(TAG, "addBizConnectFriend(): $t")
            }
        }
    }

    private fun showToast(acquireStatus: BizConnectCouponAcquireStatus) {
        // OK and ALREADY_ACQUIRED both count as success; every status not matched here, ERROR
        // included, gets the generic error text.
        when (acquireStatus.status) {
            BizConnectCouponAcquireStatus.Status.OK,
            BizConnectCouponAcquireStatus.Status.ALREADY_ACQUIRED -> showToastHandler?.invoke(
                string(R.string.tds_discover_biz_connect_coupon_acquire_success),
                TDSToastType.SUCCESS,
                null
            )
            BizConnectCouponAcquireStatus.Status.EXPIRED -> showToastHandler?.invoke(
                string(R.string.tds_discover_biz_connect_coupon_acquire_error_expired),
                TDSToastType.ERROR,
                null
            )
            BizConnectCouponAcquireStatus.Status.LIMIT_EXCEEDED -> showToastHandler?.invoke(
                string(R.string.tds_discover_biz_connect_coupon_acquire_error_limit_exceeded),
                TDSToastType.ERROR,
                null
            )
            else -> showToastHandler?.invoke(
                string(R.string.tds_discover_biz_connect_coupon_acquire_error),
                TDSToastType.ERROR,
                null
            )
        }
    }
}

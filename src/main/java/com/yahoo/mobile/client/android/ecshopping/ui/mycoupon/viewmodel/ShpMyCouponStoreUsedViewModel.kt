/*
 * Fetches the used store coupons from ShpStoreClient in batches of ten and publishes each step as
 * a ShpStoreCouponListViewState through listViewState. refreshData resets the paging cursor and
 * then calls loadCoupons. loadCoupons requests the next page on the IO dispatcher and advances
 * offset and total from the response. The two methods share offset, total, fetchedCouponSize and
 * loadJob. Only one load runs at a time, and a forced refresh cancels the running load before it
 * resets.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewstate.ShpStoreCouponListViewState
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShpMyCouponStoreUsedViewModel(shpAccountManager: ShpAccountManager) : ShpMyCouponViewModel(shpAccountManager) {

    companion object {
        private const val BATCH_LIMIT = 10
        private const val DEFAULT_OFFSET_START_VALUE = 1

        fun provideFactory(shpAccountManager: ShpAccountManager) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ShpMyCouponStoreUsedViewModel(shpAccountManager) as T
            }
        }
    }

    /**
     * Running count of coupons received since the last reset. getValidTotal reports it, and a
     * non-forced refreshData skips reloading while it is non-zero.
     */
    private var fetchedCouponSize = 0

    private val couponMode = ShpCouponMode.USED

    /**
     * Start position of the next request. refreshData resets it to 1, and because it is public,
     * outside writes also change which page loads next.
     */
    var offset: Int = DEFAULT_OFFSET_START_VALUE
    /**
     * Item count reported by the last response. Int.MAX_VALUE means no response has arrived yet,
     * which lets the first request through and marks the first page for the empty check.
     */
    private var total: Int = Int.MAX_VALUE
    private var loadJob: Job? = null

    private val _listViewState = MutableLiveData<ShpStoreCouponListViewState>()
    val listViewState: LiveData<ShpStoreCouponListViewState> = _listViewState

    private fun postCouponListState(viewState: ShpStoreCouponListViewState) {
        _listViewState.postValue(viewState)
    }

    private fun prepareForLoading() {
        postCouponListState(ShpStoreCouponListViewState.StartLoading(couponMode))
    }

    fun loadCoupons() {
        // return empty list, do NOT send API
        if (offset > total) {
            // Even though no request is sent, AppendCoupon with a null list is still posted, so
            // observers get an append signal at the end of the list.
            viewModelScope.launch {
                postCouponListState(ShpStoreCouponListViewState.AppendCoupon(couponMode, null))
            }
            return
        }
        // A second call while a page is in flight is dropped, so the same offset is not fetched
        // twice at once.
        if (loadJob?.isActive == true) return

        loadJob = viewModelScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    ShpStoreClient.getUserUsedCoupons(offset, BATCH_LIMIT)
                }
            }
            // Throws if the job was cancelled during the request, so a stale response from before
            // a forced refresh never changes offset or the posted state.
            ensureActive()

            if (result.isFailure) {
                postCouponListState(ShpStoreCouponListViewState.AppendCoupon(couponMode, null))
                ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
            }

            // The empty view is shown only when the very first page reports zero items. A later
            // page with a total of 0 is appended instead.
            result.onSuccess { list ->
                if (offset == DEFAULT_OFFSET_START_VALUE && total == Int.MAX_VALUE && list.total == 0) {
                    postCouponListState(ShpStoreCouponListViewState.ShowCouponsIsEmpty(couponMode))
                } else {
                    // Offsets step through 1, 11, 21 and so on. With a total of 25, the fourth
                    // call finds offset 31 > 25 and sends no request.
                    offset += BATCH_LIMIT
                    total = list.total

                    // update current data list size
                    fetchedCouponSize += list.ecoupon?.size ?: 0
                    postCouponListState(ShpStoreCouponListViewState.AppendCoupon(couponMode, list))
                }
            }
        }
    }

    override fun logScreen() {
        YI13NTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_COUPON_USED_STORE,
            params = ShpScreenParams().targetType("store")
        )
        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = YI13NTracker.SCREENNAME_COUPON_USED_STORE,
                contentGroup = "myaccount",
                pageType = "商店折價劵使用紀錄"
            )
        }
    }

    override fun refreshData(force: Boolean) {
        if (!force) {
            if (fetchedCouponSize != 0) {
                return
            }
            // StartLoading is posted only on non-forced refreshes. A forced refresh goes straight
            // to clearing.
            prepareForLoading()
        }

        // Cancels an in-flight load so that loadCoupons below is not rejected by the isActive
        // check and the old result cannot overwrite the reset state.
        loadJob?.cancel()
        postCouponListState(ShpStoreCouponListViewState.ClearData(couponMode))

        offset = DEFAULT_OFFSET_START_VALUE
        total = Int.MAX_VALUE
        fetchedCouponSize = 0

        loadCoupons()
    }

    override fun getValidTotal(): Int {
        return fetchedCouponSize
    }
}

/*
 * Loads used coupons page by page for a list screen and reports each step to observers as list
 * view states. refreshData resets the paging cursor and calls loadCoupons, which fetches batches
 * of ten coupons with status TOTALLY_REDEEMED or OUTDATED on the IO dispatcher and appends each
 * result. The offset, total and loadJob fields hold the shared paging state: total stays
 * Int.MAX_VALUE until a non-empty page arrives, and loadJob keeps at most one fetch running.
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
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewstate.ShpShoppingCouponListViewState
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ShpMyCouponShoppingUsedViewModel(shpAccountManager: ShpAccountManager) :
    ShpMyCouponViewModel(shpAccountManager) {

    companion object {
        private const val BATCH_LIMIT = 10

        /**
         * The factory returns this view model for whatever class is requested, so the unchecked
         * cast holds only when callers ask for this type.
         */
        fun provideFactory(shpAccountManager: ShpAccountManager): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return ShpMyCouponShoppingUsedViewModel(shpAccountManager) as T
                }
            }
    }

    private val couponMode = ShpCouponMode.USED
    private val _listViewState = MutableLiveData<ShpShoppingCouponListViewState>()
    val listViewState: LiveData<ShpShoppingCouponListViewState> = _listViewState

    /**
     * Start index of the next batch, taken from the response's nextOffset after each page.
     */
    private var offset = 0
    /**
     * Int.MAX_VALUE means no non-empty page has loaded yet. Both the refresh guard and the
     * empty-first-page check test for it.
     */
    private var total = Int.MAX_VALUE
    private var loadJob: Job? = null

    override fun getValidTotal(): Int = 0

    override fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COUPON_USED, ShpScreenParams())
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_COUPON_USED,
                "myaccount",
                "折價劵使用紀錄"
            )
        }
    }

    private fun postCouponListState(state: ShpShoppingCouponListViewState) {
        _listViewState.postValue(state)
    }

    private fun prepareForLoading() {
        postCouponListState(ShpShoppingCouponListViewState.StartLoading(couponMode))
    }

    /**
     * Without force, this returns early once a page has loaded, and otherwise posts StartLoading
     * first. A forced call skips StartLoading and always reloads. The running job is cancelled
     * before offset and total are reset, so an older batch's result is not applied to the new run.
     */
    override fun refreshData(force: Boolean) {
        if (!force) {
            if (total != Int.MAX_VALUE) return
            prepareForLoading()
        }
        loadJob?.cancel()
        postCouponListState(ShpShoppingCouponListViewState.ClearData(couponMode))
        offset = 0
        total = Int.MAX_VALUE
        loadCoupons()
    }

    fun loadCoupons() {
        // Once offset reaches total, this posts a null AppendCoupon instead of fetching. For
        // example, if total is 25 and the last page reported nextOffset 25, no further request is
        // made.
        if (offset >= total) {
            viewModelScope.launch {
                postCouponListState(ShpShoppingCouponListViewState.AppendCoupon(couponMode, null))
            }
            return
        }
        // A call made while a batch is in flight is dropped, so the same offset is not requested
        // twice.
        if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    ShpShoppingClient.getInstance().getMyCoupons(
                        offset,
                        BATCH_LIMIT,
                        setOf("TOTALLY_REDEEMED", "OUTDATED")
                    )
                }
            }
                .onSuccess {
                    // On an empty first page, offset and total are left untouched. Total therefore
                    // stays Int.MAX_VALUE, and a later non-forced refreshData loads again.
                    if (offset == 0 && total == Int.MAX_VALUE && it.resultsTotal == 0) {
                        postCouponListState(ShpShoppingCouponListViewState.ShowEmptyCoupon(couponMode))
                        return@onSuccess
                    }
                    offset = it.nextOffset
                    total = it.resultsTotal
                    postCouponListState(ShpShoppingCouponListViewState.AppendCoupon(couponMode, it))
                }
                .onFailure {
                    // runCatching also catches cancellation. Rethrowing it ends a cancelled job
                    // without posting an error state or showing the toast.
                    if (it is CancellationException) throw it
                    // On failure, offset is unchanged, so the next loadCoupons call retries the
                    // same batch.
                    postCouponListState(ShpShoppingCouponListViewState.AppendCoupon(couponMode, null))
                    ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
                }
        }
    }
}

/*
 * Pages through the user's unused shopping coupons in two phases, first never-redeemed and then
 * predated, and publishes each step as a list view state through LiveData. loadCoupons fetches one
 * batch of BATCH_LIMIT on the IO dispatcher. It then advances offset and total from the response
 * and switches phase when the offset reaches total or a never-redeemed page comes back empty.
 * refreshData cancels any running load and resets offset, total, phase and count before starting
 * again. couponCount adds up each phase's resultsTotal and feeds both getValidTotal and the
 * empty-state check.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewstate.ShpShoppingCouponListViewState
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class ShpMyCouponShoppingUnusedViewModel(
    shpAccountManager: ShpAccountManager,
) : ShpMyCouponViewModel(shpAccountManager) {

    companion object {
        private const val BATCH_LIMIT = 10

        fun provideFactory(
            shpAccountManager: ShpAccountManager,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ShpMyCouponShoppingUnusedViewModel(shpAccountManager) as T
            }
        }
    }

    /**
     * Sum of resultsTotal taken from the first non-empty page of each phase; for example, 7
     * never-redeemed plus 3 predated gives 10.
     */
    private var couponCount = 0
    /**
     * Next offset to request within the current phase; it returns to 0 on a phase switch or a
     * refresh.
     */
    internal var offset = 0

    private val couponMode = ShpCouponMode.UNUSED
    private var couponSession = CouponSession.VALIDATE
    /**
     * Stays at Int.MAX_VALUE until a page reports resultsTotal, so the first call of a phase never
     * sees offset >= total.
     */
    private var total = Int.MAX_VALUE
    /**
     * Kept so refreshData can cancel an in-flight load before it resets the paging state.
     */
    private var loadJob: Job? = null
    private val _listViewState = MutableLiveData<ShpShoppingCouponListViewState>()
    val listViewState: LiveData<ShpShoppingCouponListViewState> = _listViewState

    private fun postCouponListState(viewState: ShpShoppingCouponListViewState) {
        // postValue can be called from any thread; if several values are posted before the main
        // thread runs, observers may see only the last one.
        _listViewState.postValue(viewState)
    }

    private fun prepareForLoading() {
        postCouponListState(
            ShpShoppingCouponListViewState.StartLoading(
                couponMode
            )
        )
    }

    fun loadCoupons() {
        // When the last page used up the phase, the phase moves on here. For example, offset 10
        // with total 10 in VALIDATE restarts at offset 0 in PREDATED, while PREDATED becomes DONE,
        // which fetches nothing.
        if (offset >= total) {
            if (couponSession == CouponSession.VALIDATE) {
                offset = 0
                total = Int.MAX_VALUE
                couponSession = CouponSession.PREDATED
            } else {
                couponSession = CouponSession.DONE
            }
        }
        loadJob = viewModelScope.launch {
            // Records the phase at launch, because the empty-page branch below can change
            // couponSession before the empty-state check runs.
            val requestSession = couponSession
            val result = runCatching {
                when (couponSession) {
                    CouponSession.VALIDATE -> {
                        withContext(Dispatchers.IO) {
                            ShpShoppingClient.instance.getMyCoupons(
                                offset,
                                BATCH_LIMIT,
                                setOf("NEVER_REDEEMED")
                            )
                        }
                    }
                    CouponSession.PREDATED -> {
                        withContext(Dispatchers.IO) {
                            ShpShoppingClient.instance.getMyCoupons(
                                offset,
                                BATCH_LIMIT,
                                setOf("PREDATED")
                            )
                        }
                    }
                    else -> {
                        // DONE returns an empty list without a request, which leads to the
                        // AppendCoupon-with-null branch below.
                        ShpCouponList.EMPTY
                    }
                }
            }
            // A job cancelled by refreshData stops here, so its late result cannot overwrite the
            // state that was just reset.
            ensureActive()
            // A failed request posts AppendCoupon with null and leaves offset, total and phase
            // unchanged, so the next call asks for the same page again.
            result.exceptionOrNull()?.let {
                postCouponListState(
                    ShpShoppingCouponListViewState.AppendCoupon(
                        couponMode,
                        null
                    )
                )
            }

            if (result.isSuccess) {
                val couponList = result.getOrThrow()

                if (couponList.coupons.isNotEmpty()) {
                    // Only the first page of a phase adds its total, so later pages of the same
                    // phase are not counted twice.
                    if (offset == 0) {
                        couponCount += couponList.resultsTotal
                    }

                    offset = couponList.nextOffset
                    total = couponList.resultsTotal
                    postCouponListState(
                        ShpShoppingCouponListViewState.AppendCoupon(
                            couponMode,
                            couponList
                        )
                    )
                } else {
                    // An empty never-redeemed page moves straight to PREDATED and shows the bottom
                    // loading view instead of ending the list.
                    if (couponSession == CouponSession.VALIDATE) {
                        offset = 0
                        total = Int.MAX_VALUE
                        couponSession = CouponSession.PREDATED
                        postCouponListState(
                            ShpShoppingCouponListViewState.ShowBottomLoadingView(
                                couponMode
                            )
                        )
                    } else {
                        postCouponListState(
                            ShpShoppingCouponListViewState.AppendCoupon(
                                couponMode,
                                null
                            )
                        )
                    }
                }
                // This is skipped right after an empty VALIDATE page switches to PREDATED, so the
                // first PREDATED page is still fetched. With no coupons counted, the session ends
                // as DONE here.
                if (offset == 0 && requestSession != CouponSession.VALIDATE && couponCount == 0) {
                    postCouponListState(
                        ShpShoppingCouponListViewState.ShowEmptyCoupon(
                            couponMode
                        )
                    )
                    // From now on, loadCoupons resolves to the DONE branch and makes no request.
                    couponSession = CouponSession.DONE
                }
            }
        }
    }

    /**
     * Reports the coupon list screen to both trackers under the same screen name.
     */
    override fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COUPON_LIST, ShpScreenParams())
        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = YI13NTracker.SCREENNAME_COUPON_LIST,
                contentGroup = "myaccount",
                pageType = "\u6211\u7684\u6298\u50f9\u52b5"
            )
        }
    }

    override fun refreshData(force: Boolean) {
        // Without force, a refresh runs only while no coupons have been counted, and it posts
        // StartLoading first.
        if (force || couponCount == 0) {
            if (!force) {
                prepareForLoading()
            }
            loadJob?.cancel()
            // ClearData is posted before the reset, so the UI drops old items before the first new
            // page arrives.
            postCouponListState(ShpShoppingCouponListViewState.ClearData(couponMode))
            offset = 0
            total = Int.MAX_VALUE
            couponSession = CouponSession.VALIDATE

            couponCount = 0

            loadCoupons()
        }
    }

    /**
     * Counts both phases together, as accumulated in couponCount.
     */
    override fun getValidTotal(): Int {
        return couponCount
    }

    /**
     * Phases run in order: VALIDATE, then PREDATED, then DONE.
     */
    private enum class CouponSession {
        VALIDATE, PREDATED, DONE
    }
}

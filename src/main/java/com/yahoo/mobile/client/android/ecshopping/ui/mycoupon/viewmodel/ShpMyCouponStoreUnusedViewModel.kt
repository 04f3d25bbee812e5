/*
 * Exposes a shop coupon-list view state as LiveData, built from the user coupon list that
 * ShpDataCacheManager holds in a shared LiveData. An observer registered on that cache in init
 * posts an empty or update state whenever the cached value changes, and onCleared unregisters it.
 * refreshData optionally posts a loading state, requests coupons through ShpStoreClient, and posts
 * a state from the result. Every state carries the UNUSED coupon mode.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewstate.ShpStoreCouponListViewState
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import kotlinx.coroutines.launch

/**
 * 商店我的優惠券的 ViewModel
 */
class ShpMyCouponStoreUnusedViewModel(
    shpAccountManager: ShpAccountManager,
) : ShpMyCouponViewModel(shpAccountManager) {

    companion object {
        fun provideFactory(
            shpAccountManager: ShpAccountManager,
        ): ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            return object : ViewModelProvider.Factory {
                /**
                 * The requested modelClass is ignored and this type is always returned, so the
                 * cast only holds when the factory is asked for ShpMyCouponStoreUnusedViewModel.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return ShpMyCouponStoreUnusedViewModel(
                        shpAccountManager = shpAccountManager,
                    ) as T
                }
            }
        }
    }

    /**
     * Fixed mode passed into every posted view state so the UI can tell which coupon tab a state
     * belongs to.
     */
    private val couponMode: ShpCouponMode = ShpCouponMode.UNUSED

    /**
     * 商店 coupon 資料的 Observer
     */
    private val couponsObserver: Observer<ShpStoreCouponList?>

    /**
     * 有效 coupon 總數量
     */
    override fun getValidTotal(): Int =
        ShpDataCacheManager.getInstance().storeUserCouponLiveData.value?.ecoupon?.size ?: 0

    /**
     * ViewModel 的 LiveData
     */
    private val _listViewState = MutableLiveData<ShpStoreCouponListViewState>()
    val listViewState: LiveData<ShpStoreCouponListViewState> = _listViewState

    init {
        // Emptiness is judged by getValidTotal, which reads the same cache value, while the list
        // in the update comes from the delivered data.
        couponsObserver = Observer<ShpStoreCouponList?> { data ->
            if (getValidTotal() == 0) {
                postCouponListState(ShpStoreCouponListViewState.ShowCouponsIsEmpty(couponMode))
            } else {
                postCouponListState(
                    ShpStoreCouponListViewState.UpdateCoupon(
                        couponMode,
                        data?.ecoupon,
                    )
                )
            }
        }
        // observeForever is not tied to a lifecycle, so this registration stays active until
        // onCleared removes it. If the cache already holds a value, LiveData delivers it at once,
        // so a state may be posted during construction.
        ShpDataCacheManager.getInstance().storeUserCouponLiveData.observeForever(couponsObserver)
    }

    /**
     *  Set [listViewState]
     */
    private fun postCouponListState(viewState: ShpStoreCouponListViewState) {
        // postValue can be called from any thread, but if several states are posted before the
        // main thread runs, observers receive only the last one.
        _listViewState.postValue(viewState)
    }

    private fun prepareForLoading() {
        postCouponListState(ShpStoreCouponListViewState.StartLoading(couponMode))
    }

    override fun logScreen() {
        YI13NTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_COUPON_LIST_STORE,
            params = ShpScreenParams()
                .targetType("store")
        )

        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = YI13NTracker.SCREENNAME_COUPON_LIST_STORE,
                contentGroup = "myaccount",
                pageType = "商店可用折價劵",
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Without this removal the singleton cache would keep referencing this ViewModel and keep
        // posting states after it is cleared.
        ShpDataCacheManager.getInstance().storeUserCouponLiveData.removeObserver(couponsObserver)
    }

    /**
     * 取得用戶 coupon 資料
     */
    override fun refreshData(force: Boolean) {
        // A non-forced refresh with cached coupons (for example 3) returns here without a request.
        // With none cached, it shows loading first. A forced refresh skips both steps and posts no
        // loading state.
        if (!force) {
            if (getValidTotal() != 0) {
                return
            }
            prepareForLoading()
        }

        viewModelScope.launch {
            // A failed request with no cached coupons posts the empty state.
            runCatching {
                // The request always forces an update, whatever force was, because the cache check
                // has already been done above.
                ShpStoreClient.getUserCoupons(forceUpdate = true)
            }.onSuccess { data ->
                if (getValidTotal() == 0) {
                    postCouponListState(ShpStoreCouponListViewState.ShowCouponsIsEmpty(couponMode))
                } else {
                    // As in the observer, the state choice uses the cached total while the list
                    // posted comes from the response.
                    postCouponListState(
                        ShpStoreCouponListViewState.UpdateCoupon(
                            couponMode,
                            data?.ecoupon,
                        )
                    )
                }
            }.onFailure {
                // When coupons are still cached, a failure posts nothing and the previous state
                // stays on screen.
                if (getValidTotal() == 0) {
                    postCouponListState(ShpStoreCouponListViewState.ShowCouponsIsEmpty(couponMode))
                }
            }
        }
    }
}

/*
 * Loads the user's store coupons in a single request and publishes them, with an empty flag, as
 * StateFlows. Whether the user has any coupons is decided by the coupon count cached in
 * ShpDataCacheManager's storeUserCouponLiveData, not by the request's own result. While
 * registered, an observer on that LiveData replaces the published list each time the cache emits.
 * observeForever has no lifecycle owner, so each register call needs a matching unregister.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository

import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShpMyUnusedStoreCouponsRepository {

    private val _unusedCoupons = MutableStateFlow<List<ShpStoreCoupon>>(emptyList())
    val unusedCoupons: StateFlow<List<ShpStoreCoupon>> = _unusedCoupons.asStateFlow()

    private val _isFinishedLoading = MutableStateFlow(true)
    val isFinishedLoading: StateFlow<Boolean> = _isFinishedLoading.asStateFlow()

    private val _isStoreCouponEmpty = MutableStateFlow(false)
    val isStoreCouponEmpty: StateFlow<Boolean> = _isStoreCouponEmpty.asStateFlow()

    /**
     * Replaces the whole list; nothing is paged or appended here.
     */
    private fun postCoupons(coupons: List<ShpStoreCoupon>) {
        _unusedCoupons.value = coupons
    }

    //Number of store user coupons cached in ShpDataCacheManager
    private val validTotal: Int
        get() = ShpDataCacheManager.getInstance().storeUserCouponLiveData.value?.ecoupon?.size ?: 0

    /**
     * Does nothing when coupons are already published, unlike reset.
     */
    suspend fun loadCouponsIfEmpty() {
        if (_unusedCoupons.value.isEmpty()) {
            reset()
        }
    }

    /**
     * Clears the list and empty flag first, so collectors briefly see an empty list. On failure
     * both stay cleared and no error is reported.
     */
    suspend fun reset() {
        _isStoreCouponEmpty.value = false
        _unusedCoupons.value = emptyList()
        val result = kotlin.runCatching { ShpStoreClient.getUserCoupons(true) }
        if (result.isSuccess) {
            val coupons = result.getOrThrow()
            //An empty or missing cached coupon list means the user has no store coupons.
            if (validTotal == 0) {
                _isStoreCouponEmpty.value = true
            } else {
                // A null result or ecoupon list leaves the list empty without setting the empty
                // flag.
                coupons?.ecoupon?.let {
                    postCoupons(it)
                }
            }
        }
    }

    fun registerCouponCacheObserver() {
        ShpDataCacheManager.getInstance().storeUserCouponLiveData.observeForever(
            couponsObserver
        )
    }

    fun unregisterCouponCacheObserver() {
        ShpDataCacheManager.getInstance().storeUserCouponLiveData.removeObserver(couponsObserver)
    }

    /**
     * Runs on each cache emission: the emitted list is copied with toList before publishing, and a
     * null list or ecoupon keeps the current list.
     */
    private val couponsObserver = Observer<ShpStoreCouponList?> { couponsList ->
        if (validTotal == 0) {
            _isStoreCouponEmpty.value = true
        } else {
            couponsList?.ecoupon?.let {
                postCoupons(it.toList())
            }
        }
    }
}

/*
 * Pages through the user's used store coupons from the store client and appends each page to a
 * StateFlow. Offsets start at 1 and advance locally by fetchLimit. The total comes from each
 * response. A thrown request or passing total sets isFinishedLoading, and a thrown request also
 * calls the failure listener. reset restores the starting offset and clears the list, the coupon
 * count and both flags.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShpMyUsedStoreCouponsRepository(private val fetchLimit: Int = 10) {

    private val _usedCoupons = MutableStateFlow<List<ShpStoreCoupon>>(emptyList())
    val usedCoupons: StateFlow<List<ShpStoreCoupon>> = _usedCoupons.asStateFlow()

    private val _isFinishedLoading = MutableStateFlow<Boolean>(false)
    val isFinishedLoading: StateFlow<Boolean> = _isFinishedLoading.asStateFlow()

    private val _isStoreCouponEmpty = MutableStateFlow<Boolean>(false)
    val isStoreCouponEmpty: StateFlow<Boolean> = _isStoreCouponEmpty.asStateFlow()

    companion object {
        // First offset sent to the store client, and the value that identifies a first-page
        // response.
        private const val DEFAULT_OFFSET_START_VALUE = 1
    }

    private var offset = DEFAULT_OFFSET_START_VALUE
    private var total: Int = Int.MAX_VALUE
    /**
     * Running count of coupons received, where a missing ecoupon counts as zero; reset sets it
     * back to 0.
     */
    private var fetchedCouponSize: Int = 0
    private var listener: ShpOnLoadCouponFailureListener? = null

    private fun postCoupons(coupons: List<ShpStoreCoupon>) {
        _usedCoupons.value.let {
            if (it.isNotEmpty()) {
                val list = mutableListOf<ShpStoreCoupon>()
                list.addAll(it)
                list.addAll(coupons)
                _usedCoupons.value = list
            } else {
                _usedCoupons.value = coupons
            }
        }
    }

    suspend fun loadCoupons() {
        // Uses > rather than >= because offsets start at 1: with total 21, offset 21 still fetches
        // the last coupon.
        if (offset > total) {
            _isFinishedLoading.value = true
            return
        }

        // Any exception becomes a failure, and the offset is not advanced, so a later call retries
        // the same page.
        runCatching {
            ShpStoreClient.getUserUsedCoupons(offset, fetchLimit)
        }
            .onFailure {
                _isFinishedLoading.value = true
                listener?.onLoadingCouponFailed()
            }
            .onSuccess {
                // Only a first page with total 0 marks the list as empty; this return exits
                // loadCoupons, since onSuccess is inline.
                if (offset == DEFAULT_OFFSET_START_VALUE && total == Int.MAX_VALUE && it.total == 0) {
                    _isStoreCouponEmpty.value = true
                    _isFinishedLoading.value = true
                    return
                }

                // Offsets are advanced locally. With fetchLimit 10 and total 25, pages at 1, 11
                // and 21 are fetched, and 31 > 25 then stops loading.
                offset += fetchLimit
                total = it.total
                // When ecoupon is null, nothing is posted, but the offset still advances by
                // fetchLimit.
                fetchedCouponSize += it.ecoupon?.size ?: 0

                it.ecoupon?.let { postCoupons(it) }
            }
    }

    fun loadCouponsIfEmpty() {
        if (_usedCoupons.value.isEmpty()) {
            reset()
        }
    }

    fun reset() {
        _usedCoupons.value = emptyList()
        offset = DEFAULT_OFFSET_START_VALUE
        total = Int.MAX_VALUE
        fetchedCouponSize = 0
        _isStoreCouponEmpty.value = false
        _isFinishedLoading.value = false
    }

    fun setOnLoadCouponFailureListener(listener: ShpOnLoadCouponFailureListener?) {
        this.listener = listener
    }
}

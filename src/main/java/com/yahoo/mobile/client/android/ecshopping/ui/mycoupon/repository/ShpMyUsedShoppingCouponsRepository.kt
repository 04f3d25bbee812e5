/*
 * Pages through the user's used shopping coupons, asking the shopping client only for the
 * "TOTALLY_REDEEMED" and "OUTDATED" states, and appends each page to a StateFlow that observers
 * read. Each loadCoupons call fetches one page and updates offset and total from the response. A
 * thrown request or reaching total sets isFinishedLoading, and a thrown request also calls the
 * failure listener. reset clears the list and the paging state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShpMyUsedShoppingCouponsRepository(private val fetchLimit: Int = 10) {

    /**
     * Holds every page loaded so far, in request order.
     */
    private val _usedCoupons = MutableStateFlow<List<ShpCoupon>>(emptyList())
    val usedCoupons: StateFlow<List<ShpCoupon>> = _usedCoupons.asStateFlow()

    private val _isFinishedLoading = MutableStateFlow<Boolean>(false)
    val isFinishedLoading: StateFlow<Boolean> = _isFinishedLoading.asStateFlow()

    private val _isShoppingCouponEmpty = MutableStateFlow<Boolean>(false)
    val isShoppingCouponEmpty: StateFlow<Boolean> = _isShoppingCouponEmpty.asStateFlow()

    private var offset: Int = 0
    /**
     * Int.MAX_VALUE means no response has arrived yet, so the first call always fetches and the
     * empty check can tell that it is the first page.
     */
    private var total: Int = Int.MAX_VALUE
    private var listener: ShpOnLoadCouponFailureListener? = null

    /**
     * Builds a new list rather than mutating the current one, so the StateFlow value changes; an
     * empty current list is replaced directly.
     */
    private fun postCoupons(coupons: List<ShpCoupon>) {
        _usedCoupons.value.let {
            if (it.isNotEmpty()) {
                val list = mutableListOf<ShpCoupon>()
                list.addAll(it)
                list.addAll(coupons)
                _usedCoupons.value = list
            } else {
                _usedCoupons.value = coupons
            }
        }
    }

    suspend fun loadCoupons() {
        // For example, after a response with nextOffset 20 and resultsTotal 20, the next call
        // stops here without a request.
        if (offset >= total) {
            _isFinishedLoading.value = true
            return
        }

        // Any exception from the client becomes a failure, and offset and total stay unchanged, so
        // a later call retries the same page.
        runCatching {
            ShpShoppingClient.getInstance().getMyCoupons(
                offset,
                fetchLimit,
                setOf(
                    "TOTALLY_REDEEMED",
                    "OUTDATED"
                )
            )
        }
            .onFailure {
                _isFinishedLoading.value = true
                listener?.onLoadingCouponFailed()
            }
            .onSuccess {
                // Only a first page reporting zero results marks the list as empty; this return
                // exits loadCoupons, since onSuccess is inline.
                if (offset == 0 && total == Int.MAX_VALUE && it.resultsTotal == 0) {
                    _isFinishedLoading.value = true
                    _isShoppingCouponEmpty.value = true
                    return
                }

                // The server supplies the next offset here, rather than it being computed locally.
                offset = it.nextOffset
                total = it.resultsTotal

                postCoupons(it.coupons)
            }
    }

    /**
     * Only resets state and requests nothing, so callers still call loadCoupons afterwards.
     */
    fun loadCouponsIfEmpty() {
        if (_usedCoupons.value.isEmpty()) {
            reset()
        }
    }

    fun reset() {
        _usedCoupons.value = emptyList()
        offset = 0
        total = Int.MAX_VALUE
        _isFinishedLoading.value = false
        _isShoppingCouponEmpty.value = false
    }

    /**
     * Passing null removes the current listener.
     */
    fun setOnLoadCouponFailureListener(listener: ShpOnLoadCouponFailureListener?) {
        this.listener = listener
    }
}

/*
 * Pages through the user's unused shopping coupons and publishes the growing list and loading
 * flags as StateFlows. It first asks for coupons with status NEVER_REDEEMED, then for those with
 * status PREDATED. Each loadCoupons call fetches one page of up to fetchLimit coupons from
 * ShpShoppingClient. Every call then moves the shared offset, total and session fields forward. A
 * fresh pass needs reset first, because these fields carry over between calls and a finished pass
 * stops requesting. Request failures end loading and go to the optional listener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShpMyUnusedShoppingCouponsRepository(private val fetchLimit: Int = 10) {

    /**
     * Start of the next page within the current session, taken from the server's nextOffset.
     */
    private var offset = 0
    /**
     * Stays Int.MAX_VALUE until a page reports resultsTotal, so the offset >= total check in
     * loadCoupons can't fire before the first page.
     */
    private var total = Int.MAX_VALUE
    private var couponSession = CouponSession.VALIDATE
    private var listener: ShpOnLoadCouponFailureListener? = null

    private val _unusedCoupons = MutableStateFlow<List<ShpCoupon>>(emptyList())
    val unusedCoupons: StateFlow<List<ShpCoupon>> = _unusedCoupons.asStateFlow()

    private val _isContainSupplierCoupon = MutableStateFlow(false)
    val isContainSupplierCoupon: StateFlow<Boolean> = _isContainSupplierCoupon.asStateFlow()

    private val _isFinishedLoading = MutableStateFlow(false)
    val isFinishedLoading: StateFlow<Boolean> = _isFinishedLoading.asStateFlow()

    private val _isShoppingCouponEmpty = MutableStateFlow(false)
    val isShoppingCouponEmpty: StateFlow<Boolean> = _isShoppingCouponEmpty.asStateFlow()

    private val _couponCounts = MutableStateFlow(0)
    val couponCounts: StateFlow<Int> = _couponCounts.asStateFlow()

    /**
     * Only ever sets the flag to true, and reset leaves it as is, so one supplier coupon in any
     * loaded page keeps it set.
     */
    private fun checkIsContainSupplierCoupon(couponList: ShpCouponList) {
        if (couponList.isContainSupplierCoupon()) {
            _isContainSupplierCoupon.value = true
        }
    }

    /**
     * VALIDATE asks for NEVER_REDEEMED coupons, PREDATED asks for PREDATED coupons, and DONE makes
     * no request.
     */
    private enum class CouponSession {
        VALIDATE,
        PREDATED,
        DONE,
    }

    /**
     * Appends by building a new list instead of changing the current one, so the StateFlow gets a
     * new value and emits it.
     */
    private fun postCoupons(coupons: List<ShpCoupon>) {
        if (_unusedCoupons.value.isNotEmpty()) {
            val newCoupons = _unusedCoupons.value.toMutableList()
            newCoupons.addAll(coupons)
            _unusedCoupons.value = newCoupons
        } else {
            _unusedCoupons.value = coupons
        }
    }

    /**
     * Once the current session's pages are used up (offset >= total), VALIDATE rolls over to
     * PREDATED from offset 0 and PREDATED ends in DONE. For example, with fetchLimit 10 and 12
     * valid coupons, a server giving nextOffset 10 and then 12 makes the third call switch to
     * PREDATED before it requests.
     */
    suspend fun loadCoupons() {
        //change the coupon session if finish loading new valid session
        if (offset >= total) {
            if (couponSession == CouponSession.VALIDATE) {
                offset = 0
                total = Int.MAX_VALUE
                _isFinishedLoading.value = false
                couponSession = CouponSession.PREDATED
            } else {
                _isFinishedLoading.value = true
                couponSession = CouponSession.DONE
            }
        }
        // Captured before the request, so the empty-page branch knows which session the page came
        // from even if couponSession has changed meanwhile.
        val session = couponSession
        val kotlinResult = runCatching {
            when (couponSession) {
                CouponSession.VALIDATE -> {
                    ShpShoppingClient.getInstance().getMyCoupons(
                        offset = offset,
                        limit = fetchLimit,
                        status = setOf("NEVER_REDEEMED")
                    )
                }

                CouponSession.PREDATED -> {
                    ShpShoppingClient.getInstance().getMyCoupons(
                        offset = offset,
                        limit = fetchLimit,
                        status = setOf("PREDATED")
                    )
                }

                else -> ShpCouponList.EMPTY
            }
        }

        // offset is left as it was, so a later call asks for the same page again.
        if (kotlinResult.isFailure) {
            _isFinishedLoading.value = true
            listener?.onLoadingCouponFailed()
        }
        if (kotlinResult.isSuccess) {
            val result = kotlinResult.getOrThrow()
            if (result.coupons.isNotEmpty()) {
                if (offset == 0) {
                    // Added once per session, on its first page, so couponCounts sums both
                    // sessions' totals: 12 valid plus 5 predated gives 17.
                    _couponCounts.value += result.resultsTotal
                }

                //Only advance when the offset moves forward and the loaded coupons stay within the coupon count.
                if (result.nextOffset > offset && _unusedCoupons.value.size + result.coupons.size <= _couponCounts.value) {
                    offset = result.nextOffset
                    total = result.resultsTotal
                    postCoupons(coupons = result.coupons)
                    checkIsContainSupplierCoupon(result)
                }
            } else {
                // An empty valid page switches to PREDATED, unless a parallel call already did, and
                // the same call goes on to request the predated page.
                if (session == CouponSession.VALIDATE) {
                    if (couponSession == CouponSession.VALIDATE) {
                        offset = 0
                        total = Int.MAX_VALUE
                        _isFinishedLoading.value = false
                        couponSession = CouponSession.PREDATED
                    }
                    // With offset back at 0, the recursive call fetches the first predated page
                    // within this same call.
                    return loadCoupons()
                } else {
                    // An empty PREDATED page ends loading but leaves the session unchanged.
                    _isFinishedLoading.value = true
                }
            }

            //If the user has no valid coupons and predated coupons, mark the shopping coupons as empty.
            if (offset == 0 && couponSession != CouponSession.VALIDATE && _couponCounts.value == 0) {
                // DONE makes later calls request nothing until reset.
                _isShoppingCouponEmpty.value = true
                couponSession = CouponSession.DONE
            }
        }
    }

    /**
     * Only resets state when the list is empty and starts no request, so a loadCoupons call has to
     * follow.
     */
    fun loadCouponsIfEmpty() {
        if (_unusedCoupons.value.isEmpty()) {
            reset()
        }
    }

    /**
     * Returns to the first VALIDATE page; isContainSupplierCoupon and the listener are kept.
     */
    fun reset() {
        _unusedCoupons.value = emptyList()
        offset = 0
        total = Int.MAX_VALUE
        couponSession = CouponSession.VALIDATE
        _couponCounts.value = 0
        _isShoppingCouponEmpty.value = false
        _isFinishedLoading.value = false
    }

    fun setOnLoadCouponFailureListener(listener: ShpOnLoadCouponFailureListener?) {
        this.listener = listener
    }
}

package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCouponEditorItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The coupons of one BizConnect account ([entityAlias]) that its owner can put into a coupon
 * bubble, page by page. Ended or fully redeemed coupons are listed but cannot be chosen.
 */
class BizConnectCouponEditorViewModel(private val entityAlias: String) : ViewModel() {

    companion object {
        private const val TAG = "BizConnectCouponEditorViewModel"
    }

    private val _coupons = MutableLiveData<List<BizConnectCouponEditorItem>>()
    val coupons: LiveData<List<BizConnectCouponEditorItem>> = _coupons

    private var activeJob: Job? = null
    private var pagination: TDSPagination? = null
    private var canLoadMore = false

    /**
     * Loads the first page again. The coupon with [selectedId], if listed, starts out selected.
     */
    fun loadCoupon(selectedId: String? = null) {
        activeJob?.cancel()
        pagination = null
        load(selectedId)
    }

    /**
     * Ignored while a page is loading or after the last page.
     */
    fun loadMore() {
        if (activeJob?.isActive == true || !canLoadMore) return
        load(null)
    }

    private fun load(selectedId: String?) {
        activeJob = viewModelScope.launch {
            try {
                val result = ApiClient.getBizConnectPartnerCoupons(
                    entityAlias = entityAlias,
                    offset = pagination?.nextOffset ?: 0
                )
                val current = if (pagination == null) emptyList() else _coupons.value.orEmpty()
                pagination = result.pagination
                val nextOffset = pagination?.nextOffset ?: 0
                val total = pagination?.resultsTotal ?: 0
                canLoadMore = nextOffset > 0 && total > nextOffset
                val items = result.coupons.orEmpty().map { coupon ->
                    BizConnectCouponEditorItem(
                        bizConnectCoupon = coupon,
                        isEnabled = coupon.status != BizConnectCoupon.Status.ENDED && !coupon.isAllRedeemed,
                        isSelected = selectedId != null && coupon.id == selectedId
                    )
                }
                _coupons.value = current + items
            } catch (e: CancellationException) {
                TDSLog.i(TAG, "load(): coroutines cancelled")
            } catch (t: Throwable) {
                TDSLog.e(TAG, t.toString())
                // The list is published even when empty, so the screen leaves its loading state.
                _coupons.value = _coupons.value.orEmpty()
            }
        }
    }
}

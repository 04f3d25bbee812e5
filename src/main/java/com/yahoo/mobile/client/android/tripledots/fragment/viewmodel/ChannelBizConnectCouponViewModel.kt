package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The coupons issued by one BizConnect account, loaded page by page.
 */
class ChannelBizConnectCouponViewModel(private val entityAlias: String) : ViewModel() {

    companion object {
        private const val TAG = "ChannelBizConnectCouponViewModel"
        private const val PAGE_SIZE = 20
    }

    private val _coupons = MutableLiveData<List<BizConnectCoupon>>()
    val coupons: LiveData<List<BizConnectCoupon>> = _coupons

    /**
     * Null once the last page has been loaded.
     */
    private var nextOffset: Int? = null

    private var isLoading = false

    /**
     * Starts over from the first page.
     */
    fun fetchBizConnectCoupons() {
        loadPage(offset = null, append = false)
    }

    /**
     * Appends the next page; does nothing while a page is loading or after the last one.
     */
    fun loadMoreData() {
        val offset = nextOffset ?: return
        loadPage(offset = offset, append = true)
    }

    private fun loadPage(offset: Int?, append: Boolean) {
        if (isLoading) return
        isLoading = true
        viewModelScope.launch {
            try {
                val result = ApiClient.getBizConnectPartnerCoupons(entityAlias, offset, PAGE_SIZE)
                val page = result.coupons.orEmpty()
                _coupons.value = if (append) _coupons.value.orEmpty() + page else page
                nextOffset = result.pagination?.nextOffset
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                // A failed page keeps what was shown; the next scroll may try again.
                TDSLog.e(TAG, "[loadPage]" + t.getStackTraceString())
            } finally {
                isLoading = false
            }
        }
    }
}

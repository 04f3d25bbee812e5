/*
 * Loads coupon campaigns from ApiClient page by page and exposes them as an observable list, along
 * with a loading flag. Paging state is kept in pagination and canLoadMore. refreshData cancels any
 * running request, clears that state and fetches the first page, which replaces the list.
 * loadMoreData appends the next page, but only when no request is running and more results remain.
 * Failures go to onErrorOccurred, while cancellations are only logged.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverStoreCoupon

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StoreCouponListViewModel : ViewModel() {
    companion object {
        private const val TAG = "StoreCouponListViewModel"
    }

    /**
     * A null value marks a fresh load: it sends a null offset for the first page and makes the
     * result replace the list instead of being appended to it.
     */
    private var pagination: TDSPagination? = null
    private var canLoadMore: Boolean = false
    private var activeJob: Job? = null

    private val _couponCampaigns = MutableLiveData<List<DiscoverStoreCoupon.DiscoverStoreCouponItem>>()
    val couponCampaigns: LiveData<List<DiscoverStoreCoupon.DiscoverStoreCouponItem>> = _couponCampaigns

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    var onErrorOccurred: ((Throwable) -> Unit)? = null

    private fun loadCouponCampaigns() {
        activeJob = viewModelScope.launch {
            try {
                _isLoading.value = true
                val result = ApiClient.getCouponCampaigns("friend,coupon", offset = pagination?.nextOffset)
                result?.also {
                    // No pagination yet means a fresh load, so the list starts empty
                    val items = (if (pagination == null) mutableListOf<DiscoverStoreCoupon.DiscoverStoreCouponItem>()
                    else _couponCampaigns.value.orEmpty().toMutableList())
                    pagination = it.pagination
                    // For example, resultsTotal 50 with nextOffset 20 gives true, and nextOffset
                    // 50 gives false. A response without pagination compares 0 > 0, which stops
                    // further paging.
                    canLoadMore = (pagination?.resultsTotal ?: 0) > (pagination?.nextOffset ?: 0)
                    // Only the newly fetched page is sorted, putting non-friend items (false)
                    // before friend items. Items already in the list keep their positions.
                    items.addAll(it.campaigns.orEmpty().map {
                        DiscoverStoreCoupon.DiscoverStoreCouponItem(it.discountAmount, it.entity?.title.orEmpty(), it.title,
                            it.entity?.avatar?.url, it.products, it.entity?.coupon?.url, it.entity?.friend?.isFriend ?: false,
                            it.entity?.alias, it.entity?.categories)
                    }.sortedBy { it.isFriend })
                    _couponCampaigns.value = items
                }
            } catch (ex: Throwable) {
                when (ex) {
                    is CancellationException -> {
                        TDSLog.i(TAG, "loadCouponCampaigns(): cancelled")
                    }
                    else -> {
                        TDSLog.e(TAG, ex.toString())
                        onErrorOccurred?.invoke(ex)
                    }
                }
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun loadMoreData() {
        // Needs at least one loaded page and no running job, so that scrolling cannot start
        // overlapping or duplicate page requests.
        if ((activeJob?.isActive != true) && canLoadMore && (pagination != null)) {
            loadCouponCampaigns()
        }
    }

    fun refreshData() {
        // Cancelling stops the old request from merging its page into the refreshed list.
        activeJob?.cancel()

        pagination = null
        canLoadMore = false
        loadCouponCampaigns()
    }
}

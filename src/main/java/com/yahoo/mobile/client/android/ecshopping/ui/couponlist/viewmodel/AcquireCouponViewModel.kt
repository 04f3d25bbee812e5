/*
 * Loads acquirable coupons page by page and publishes each page, or its failure, through
 * acquireCouponsLiveData. It also offers one-shot suspend lookups and the acquire action. loadMore
 * starts a fetch only while hasMore is true. That fetch loads a page, advances currentOffset,
 * drops coupons with no campaign id or with the ignored one, then adds applied-product images. The
 * first response fixes totalCount, and with currentOffset it decides when paging stops.
 * acquirableCouponsJob keeps to one page fetch at a time and is cleared when that job ends.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel

import androidx.annotation.IntRange
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.AcquireCouponRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class AcquireCouponViewModel : ViewModel() {
    /**
     * -1 means no page has loaded yet. The first response sets it to resultsTotal, or to 0 when
     * the list is null, and nothing in this class changes it afterwards.
     */
    private var totalCount = -1
    private var acquirableCouponsJob: Job? = null
    private val repository = AcquireCouponRepository()

    @IntRange(from = 0)
    private var currentOffset = 0

    private var ignoreCampaignId: String? = null

    private val _acquireCouponsLiveData = MutableLiveData<Result<List<AcquireCouponItem>>>()
    val acquireCouponsLiveData: LiveData<Result<List<AcquireCouponItem>>> = _acquireCouponsLiveData

    private fun getAcquirableCoupons() {
        // A call made while a fetch runs returns without fetching or publishing anything.
        if (acquirableCouponsJob != null) {
            // 已經有 job 在進行，不允許同時重複 fetch data
            return
        }

        acquirableCouponsJob = viewModelScope.launch {
            // runCatching turns any failure in the fetch, filter or image steps into
            // Result.failure, so observers receive the error as a value.
            _acquireCouponsLiveData.value = runCatching {
                getAcquirableCouponsFromNetwork(currentOffset, PAGE_LIMIT)
                    .filter { it.campaignId.isNullOrEmpty().not() } // 過濾沒有 campaignId 的 coupon
                    .filter { it.campaignId != ignoreCampaignId }
                    .let {
                        appendCouponAppliedProductImagesFromNetwork(it)
                    }
            }
        }.apply {
            // The job is cleared however it ends, whether it succeeds, fails or is cancelled, so a
            // later loadMore can launch the next page.
            invokeOnCompletion {
                acquirableCouponsJob = null
            }
        }
    }

    suspend fun getCoupon(coupon: ECCoupon): AcquireCouponItem {
        // Wraps the single coupon in a one-item list so the shared list transform can be reused,
        // and [0] takes the item it yields.
        val couponList = ECCouponList(arrayListOf(coupon), 1, 1)
        val acquiredCouponIds = repository.getAcquiredCoupons().await()
        val userTargeting = ECShoppingClient.instance.getUserTargeting() ?: UserTargeting.NOT_FOUND

        return AcquireCouponItem.transformToUIModel(
            acquirableCouponList = couponList,
            acquiredCouponList = acquiredCouponIds,
            userTargeting = userTargeting
        )[0]
    }

    suspend fun getCouponsByIds(ids: Array<String>): List<AcquireCouponItem> {
        val couponList = repository.getCouponsByIds(*ids).await()
        val acquiredCouponIds = repository.getAcquiredCoupons().await()
        val userTargeting = ECShoppingClient.instance.getUserTargeting() ?: UserTargeting.NOT_FOUND

        return AcquireCouponItem.transformToUIModel(
            acquirableCouponList = couponList,
            acquiredCouponList = acquiredCouponIds,
            userTargeting = userTargeting
        )
    }

    /**
     * Builds the item from the coupon fetched by id, with the same acquired ids and targeting as
     * the other lookups.
     */
    suspend fun getCoupon(couponId: String, campaignId: String? = null): AcquireCouponItem {
        val coupon = repository.getCoupon(couponId, campaignId).await()
        val acquiredCouponIds = repository.getAcquiredCoupons().await()
        val userTargeting = ECShoppingClient.instance.getUserTargeting() ?: UserTargeting.NOT_FOUND

        return AcquireCouponItem.transformToUIModel(
            acquirableCouponList = coupon,
            acquiredCouponList = acquiredCouponIds,
            userTargeting = userTargeting
        )[0]
    }

    private suspend fun getAcquirableCouponsFromNetwork(
        offset: Int,
        count: Int
    ): List<AcquireCouponItem> {
        val acquirableCouponList = repository.getAcquirableCoupons(offset, count).await()

        // The total is taken only once, from the first page, and later pages do not update it.
        if (totalCount == -1) {
            totalCount = acquirableCouponList?.resultsTotal ?: 0
        }

        // The offset advances by the requested count, not by how many coupons come back or survive
        // filtering. For example, with a total of 45, pages start at 0, 20 and 40, and then the
        // offset of 60 ends paging.
        currentOffset += count
        val acquiredCouponIds = repository.getAcquiredCoupons().await()
        val userTargeting = ECShoppingClient.instance.getUserTargeting() ?: UserTargeting.NOT_FOUND

        return AcquireCouponItem.transformToUIModel(acquirableCouponList, acquiredCouponIds, userTargeting)
    }

    private suspend fun appendCouponAppliedProductImagesFromNetwork(uiModels: List<AcquireCouponItem>) =
        repository.appendCouponAppliedProductImages(uiModels).await()

    /**
     * Returns true when a fetch was requested, even if a running job made it a no-op. Otherwise it
     * posts an empty success list, so observers still get a value, and returns false.
     */
    fun loadMore() = if (hasMore()) {
        getAcquirableCoupons()
        true
    } else {
        _acquireCouponsLiveData.postValue(Result.success(emptyList()))
        false
    }

    @JvmOverloads
    suspend fun acquireCoupon(campaignId: String, viewCode: String? = null): ECAcquireCouponStatus =
        repository.acquireCoupon(campaignId, viewCode).await()

    /**
     * Always true before the first page has loaded, because totalCount is still -1.
     */
    private fun hasMore() = (totalCount == -1) || currentOffset < totalCount

    fun setIgnoreCampaign(campaignId: String) {
        this.ignoreCampaignId = campaignId
    }

    /**
     * Only the start point changes here: totalCount keeps its value.
     */
    fun setOffset(@IntRange(from = 0) currentOffset: Int) {
        this.currentOffset = currentOffset
    }

    fun stopFetchCoupons() {
        // Cancelling triggers the completion handler, which clears the job reference.
        acquirableCouponsJob?.cancel()
    }

    companion object {
        private const val PAGE_LIMIT = 20
    }
}

/*
 * Pages vouchers from the repository for one page type, turning the type into a search filter kept
 * in a single StoSearchDataModel whose start is rewritten on each load. Each load publishes the
 * reported total to totalCount and fills cityDistrictCollection once while it is empty. A header
 * item leads the first page for Redeemed and Invalid. Keys are 1-based start offsets stepping by
 * 20, and a refresh clears totalCount and restarts from 1.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageItem
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageType
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.repository.StoMyVoucherRepository
import com.yahoo.mobile.client.android.ecstore.search.StoSearchDataModel

class StoMyVoucherPagingSource(
    private val pageType: StoMyVoucherPageType,
    private val totalCount: MutableLiveData<Int>,
    private val cityDistrictCollection: MutableLiveData<ECCityDistrictCollection>,
    private val repository: StoMyVoucherRepository
) : PagingSource<Int, StoMyVoucherPageItem>() {

    /**
     * The model is built once and reused by every load, so load must set start before each
     * repository call; count stays at 20.
     */
    private val searchDataModel = StoSearchDataModel().apply {
        voucherFilterType = when (pageType) {
            StoMyVoucherPageType.Unused -> StoSearchDataModel.VoucherFilterType.AVAILABLE
            StoMyVoucherPageType.Redeemed -> StoSearchDataModel.VoucherFilterType.USED
            StoMyVoucherPageType.Invalid -> StoSearchDataModel.VoucherFilterType.INVALID
        }
        count = pageSize
    }

    /**
     * The when covers all three page types with no else, so a new type needs a choice here.
     */
    private fun shouldShowHeader(): Boolean {
        return when (pageType) {
            StoMyVoucherPageType.Unused -> false
            StoMyVoucherPageType.Redeemed, StoMyVoucherPageType.Invalid -> true
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StoMyVoucherPageItem> {
        val isFirstLoad = params.key == null
        val start = params.key ?: 1
        searchDataModel.start = start
        // A failed fetch becomes null rather than an error result, so the page still loads with
        // only the header, if any, a total of 0 and no next key.
        val vouchers = runCatching {
            repository.getMyVouchers(searchDataModel)
        }.getOrNull()
        val items = mutableListOf<StoMyVoucherPageItem>().apply {
            if (isFirstLoad && shouldShowHeader()) {
                add(StoMyVoucherPageItem.Header)
            }
            vouchers?.vouchers?.forEach { voucher -> add(StoMyVoucherPageItem.VoucherItem(voucher)) }
        }
        // Fetched only while the value is null; a failed fetch stores null again, so the next load
        // retries.
        if (cityDistrictCollection.value == null) {
            cityDistrictCollection.value = runCatching {
                ECStoreClient.getCityDistrictCollection()
            }.getOrNull()
        }
        // The total comes from the response's count rather than the item count, and it is
        // published on every load.
        val total = (vouchers?.count ?: 0).also { totalCount.value = it }
        // With start 1 and total 45, keys run 1, 21, 41; 41 + 20 is above 45, so paging stops.
        val nextKey =
            if (start + pageSize <= total) { start + pageSize } else { null }
        return LoadResult.Page(
            data = items,
            prevKey = null,
            nextKey = nextKey,
        )
    }

    override fun getRefreshKey(state: PagingState<Int, StoMyVoucherPageItem>): Int? {
        // Clearing totalCount before returning a null key means the refreshed load starts again at
        // 1 and publishes the total anew.
        totalCount.value = null
        return null
    }

    companion object {
        private const val pageSize = 20
    }
}

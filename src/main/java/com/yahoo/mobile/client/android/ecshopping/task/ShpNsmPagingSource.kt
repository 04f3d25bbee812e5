/*
 * Pages the product list of one promotion for a Paging adapter, putting a header row before the
 * products of the first page. Each load fetches the next slice from the repository at an offset
 * kept in the instance, and paging stops once that offset reaches the promotion's product count.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.yahoo.mobile.client.android.ecshopping.adapters.ShpNSMListPagingAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.repositoy.ShpNsmRepository
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils

/**
 * Paging source for the product list of an NSM promotion.
 */
internal class ShpNsmPagingSource(
    private val nsmInfo: ShpProduct?,
    private val repository: ShpNsmRepository
) : PagingSource<Int, ShpNSMListPagingAdapter.NSMLists>() {

    /**
     * Start of the next slice to fetch. It is raised by loadSize on every load, whatever key was
     * asked for, and hasMoreData reads it.
     */
    private var nextOffset = 0

    /**
     * With no refresh key, a refresh starts again from the initial key, page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ShpNSMListPagingAdapter.NSMLists>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ShpNSMListPagingAdapter.NSMLists> {

        if (nsmInfo == null) return LoadResult.Error(IllegalStateException("nsmInfo is null"))

        // Page numbers start at 1. They only decide the header and the next key; the offset comes
        // from nextOffset.
        val currentPage = params.key ?: 1
        val limit = params.loadSize
        val offset = nextOffset
        // This is raised before the fetch so hasMoreData sees the end of this slice. With a count
        // of 45 and a loadSize of 20, after the third load nextOffset is 60, which is not below
        // 45, so paging ends.
        nextOffset += limit

        val dataList = mutableListOf<ShpNSMListPagingAdapter.NSMLists>()

        val products = repository.fetchNSMList(nsmInfo, offset, limit).products.orEmpty()
        if (currentPage == 1) {
            dataList.add(ShpNSMListPagingAdapter.NSMLists.Header(nsmInfo))
        }
        products.forEach {
            dataList.add(ShpNSMListPagingAdapter.NSMLists.Items(it))
        }

        val nextKey: Int? = if (hasMoreData()) currentPage + 1 else null

        // A missing end time gives 0, which makes the toast check below false.
        val endTs = nsmInfo.endTs?.time ?: 0L

        // Page 1 always holds the header, so an empty list can only come from a later page.
        if (dataList.isEmpty() && nextKey == null && System.currentTimeMillis() < endTs ) {
            ShpViewUtils.showFujiToast(
                if (ShpNetworkUtils.isNetworkAvailable()) R.string.shp_error_hint_no_product_on_list
                else R.string.shp_error_hint_no_internet,
                1
            )
        }

        return LoadResult.Page(dataList, nextKey = nextKey, prevKey = null)
    }

    private fun hasMoreData(): Boolean {
        // The count comes from the first promotion of type 4. Null promotions give 0, so no next
        // page.
        val promotionProductCount = nsmInfo?.promotions?.first {
            it?.type == 4
        }?.promotionProductCount ?: 0
        return nextOffset < promotionProductCount
    }
}

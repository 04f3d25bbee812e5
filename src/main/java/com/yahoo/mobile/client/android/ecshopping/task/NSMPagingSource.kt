/*
 * Pages a product list for one promotion item from the repository into header and item rows for
 * the list adapter. Page keys only mark the first page. The request position is the mutable
 * nextOffset, which each load reads and then advances by the load size, so loads run in sequence.
 * Paging stops once that offset reaches the product count of the type-4 promotion.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecshopping.adapters.NSMListPagingAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.repositoy.NSMRepository
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

class NSMPagingSource(
    private val nsmInfo: Product?,
    private val repository: NSMRepository,
) : PagingSource<Int, NSMListPagingAdapter.NSMLists>() {

    private var nextOffset = 0   // api 請求的起始位置

    //總商品數從 type 為 4 的 promotion 拿出來
    private fun hasMoreData(): Boolean {
        // A missing promotion or count gives 0, so no next page is ever offered.
        val total = nsmInfo?.promotions?.firstOrNull { it.type == 4 }?.promotionProductCount ?: 0
        return nextOffset < total
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, NSMListPagingAdapter.NSMLists> {
        if (nsmInfo == null) {
            return LoadResult.Error(IllegalStateException("nsmInfo is null"))
        }

        // A null key means the initial load, treated as page 1, and only page 1 carries the
        // header.
        val page = params.key ?: 1
        val offset = nextOffset
        // Advanced before fetching. With a total of 45 and a load size of 20, the offsets are 0,
        // 20 and 40, and after the third load nextOffset is 60, so nextKey becomes null.
        nextOffset += params.loadSize

        val items = ArrayList<NSMListPagingAdapter.NSMLists>()
        val productDetail = repository.fetchNSMList(nsmInfo, offset, params.loadSize)
        val productItems = productDetail.products ?: listOf()
        //檢查這頁是否為第一頁，如果是，記得把Header加入list中
        if (page == 1) items += NSMListPagingAdapter.NSMLists.Header(nsmInfo)
        //把product加入list中
        productItems.forEach { detail ->
            items += NSMListPagingAdapter.NSMLists.Items(detail)
        }
        //記下下一頁的key
        val nextKey = if (hasMoreData()) page + 1 else null

        // The toast only appears for an empty final page while the item's end time is still ahead,
        // and network state picks the message.
        if (items.isEmpty() && nextKey == null &&
            System.currentTimeMillis() < nsmInfo.endTs.time) {
            ViewUtils.showFujiToast(
                if (NetworkUtils.isNetworkAvailable) {
                    R.string.shp_error_hint_no_product_on_list
                } else {
                    R.string.shp_error_hint_no_internet
                },
                1
            )
        }

        return LoadResult.Page(data = items, prevKey = null, nextKey = nextKey)
    }

    /**
     * Returning null means a refresh loads with a null key, which restarts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, NSMListPagingAdapter.NSMLists>): Int? = null
}

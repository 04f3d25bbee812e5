/*
 * Loads "vv" recommended items for one main product from the prism service, with page keys that
 * are item offsets. A null key starts at 0, and only the first page gets a header row. Later pages
 * are requested forward until the offset passes the reported hit count. There is no previous key
 * and no refresh key, so a refresh reloads from the start.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlinx.coroutines.rx2.await

class ViewViewPagingSource(private val mainProductId: String) : PagingSource<Int, MiniDetailUiModel>() {
    private val shoppingClient = ECShoppingClient.getInstance()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MiniDetailUiModel> {
        return try {
            // The initial load has no key and starts at offset 0.
            val offset = params.key ?: 0

            // A failed request falls back to an empty result; a parse failure is reported as an error
            val result = runCatching {
                ECShoppingAPIClient.getInstance().prismService.getRecommendedItems(
                    mainProductId,
                    "vv",
                    offset,
                    params.loadSize,
                    1,
                    1,
                ).await()
            }.map { body ->
                MonocleUtils.prismResultParser.parseV2(body.byteStream())
            }.getOrDefault(MNCPrismResult())

            // An empty product list ends the load as an error rather than an empty page, which
            // stops further paging.
            if (result.products.isEmpty()) {
                return LoadResult.Error(IllegalArgumentException("No valid response"))
            }

            // The header is added only at offset 0, so it appears once, at the top of the list.
            val headers = if(offset==0){
                listOf(MiniDetailUiModel.SectionHeader(R.string.shp_product_item_recommended_products.string()))
            }else{
                emptyList<MiniDetailUiModel>()
            }

            // The ccode, or "na" when it is missing, is attached to every item on this page.
            val currentCCode = result.ccode ?: "na"
            val safeResult = headers + result.products.map{ MiniDetailUiModel.ViewViewItem(currentCCode, it) }

            // The header row does not count toward the offset. With offset 20 and loadSize 20, a
            // hitCount of 35 gives 40 >= 35 and no next key, while a hitCount of 50 gives nextKey
            // 40.
            val endOfPaginationReached = offset + params.loadSize >= result.hitCount
            val nextKey = if (!endOfPaginationReached) offset + params.loadSize else null

            // prevKey is always null, so paging only moves forward.
            return LoadResult.Page(data = safeResult, prevKey = null, nextKey = nextKey)
        } catch (exception: Throwable) {
            return LoadResult.Error(exception)
        }
    }

    /**
     * Returning null makes a refresh start again from offset 0 and show the header again.
     */
    override fun getRefreshKey(state: PagingState<Int, MiniDetailUiModel>): Int? = null
}

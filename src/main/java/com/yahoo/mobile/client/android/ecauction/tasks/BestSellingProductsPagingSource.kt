/*
 * Pages best-selling products from the API for either a keyword or a ranking. The item offset is
 * kept on the instance and advanced on each load, not derived from the page key. For keyword
 * searches, the first load is answered from the local repository when it holds products, and each
 * fetched keyword page is written back to it. Paging ends once the offset reaches the reported
 * total or the cap of 100 items.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.BestSellingManager
import com.yahoo.mobile.client.android.ecauction.models.repositories.BestSellingProductsDbRepository
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

class BestSellingProductsPagingSource(
    private val repository: BestSellingProductsDbRepository,
    private val keyword: String? = null,
    private val bestSellingRanking: MNCBestSellingRanking? = null,
) : PagingSource<Int, MNCProduct>() {
    /**
     * Item offset for the next request; it grows with every load of this instance and is never
     * reset.
     */
    private var nextOffset = 0

    override fun getRefreshKey(state: PagingState<Int, MNCProduct>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MNCProduct> {
        // At least one of keyword or ranking is required; this throw sits outside the try, so it
        // escapes load instead of becoming LoadResult.Error.
        if (this.keyword == null && this.bestSellingRanking == null) {
            throw IllegalStateException("missing keyword and bestSellingRanking")
        }
        // The page key only counts pages for nextKey; the request offset comes from nextOffset.
        val key: Int = params.key ?: 1
        val pageSize: Int = params.loadSize
        val offset: Int = nextOffset
        // The first page of a keyword search is served from the local cache when available
        val cachedResult: List<MNCProduct>? = keyword?.let {
            if (offset == 0) {
                repository.getBestSellingProductsByKeyword(it)
            } else {
                null
            }
        }
        if (!cachedResult.isNullOrEmpty()) {
            // Example: the cache returns 30 products, so nextOffset becomes 30 and nextKey is 2;
            // the next load sees offset 30, skips the cache and asks the API from there.
            nextOffset += cachedResult.size
            val nextPage = if (nextOffset < MAX_ITEM_COUNT) {
                key + 1
            } else {
                null
            }
            return LoadResult.Page(
                data = cachedResult,
                prevKey = null,
                nextKey = nextPage,
            )
        }
        return try {
            // A missing screen name makes spaceId the string "null".
            val spaceId: String = ECSuperFlurryTracker.currentScreenName?.spaceId.toString()
            val searchResult: MNCSearchResult? =
                ApiClient.getBestSellingProducts(
                    categoryId = null,
                    keyword = keyword,
                    bestSellingRanking = bestSellingRanking,
                    offset = offset,
                    count = pageSize,
                    spaceId = spaceId
                )
            // Caching failures are ignored and do not fail the load
            runCatching {
                if (keyword != null && searchResult != null) {
                    repository.insertProducts(keyword, searchResult.products)
                }
            }
            // Advances by the requested size even if fewer products came back. Example: total 45
            // and size 20 give offsets 20, 40 and 60, and the third load returns no next key; a
            // null result counts as total 0.
            nextOffset += pageSize
            val canLoadMore =
                nextOffset < (searchResult?.total ?: 0) && nextOffset < MAX_ITEM_COUNT
            val nextPage = if (canLoadMore) {
                key + 1
            } else {
                null
            }
            // Only keyword results are passed through sanitizeBestSellingResult; ranking results
            // pass through unchanged, and a null result yields an empty page.
            val products: List<MNCProduct> = searchResult?.products.let { products ->
                if (keyword != null) {
                    if (products != null) {
                        BestSellingManager.sanitizeBestSellingResult(
                            products,
                            isRemoveAttribute = false
                        )
                    } else {
                        emptyList()
                    }
                } else {
                    products.orEmpty()
                }
            }
            LoadResult.Page(
                data = products,
                prevKey = null,
                nextKey = nextPage,
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    companion object {
        private const val TAG = "BestSellingProductsPagingSource"
        private const val MAX_ITEM_COUNT = 100
    }
}

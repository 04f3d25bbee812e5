/*
 * Pages image-search results for a list: the first load can fetch a store's own matches, then a
 * page of general results, and puts a header with the product count and category filters in front.
 * Both product fetches poll the search client until it reports status 200 and give up after a
 * bounded number of retries. The total count is shared through the LiveData. It is set from the
 * first response that fills it and reused on later pages, and getRefreshKey clears it so a refresh
 * reads a new total. startIndex is set on the first page and shifts the start of every later page.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchProducts
import com.yahoo.mobile.client.android.ecstore.models.StoImageSearchResultPageItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoImageSearchResultViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.delay

class StoImageSearchResultPagingSource(
    private val searchArgs: StoImageSearchResultViewModel.SearchArgs,
    private val selectedCategoryId: String?,
    private val totalCount: MutableLiveData<Int?>,
    private val maxRetryCount: Int = 5,
    private val pollingInterval: Long = 1000,
    private val pageSize: Int = 10,
    private val inBoothSearchCount: Int = 6,
) :
    PagingSource<Int, StoImageSearchResultPageItem>() {

    /**
     * Added to each general-search start; on a first page with store search it becomes the number
     * of in-store products, so general pages begin after that many results.
     */
    private var startIndex: Int = 1

    /**
     * When the service returns groups, an entry for the search's own category ids comes first,
     * then each group that has both an id and a numeric level, with its id rewritten as level
     * minus one, a dash and the id; e.g. level "3" and id "42" give "2-42". Groups missing either
     * are dropped, and an empty or null response yields an empty list.
     */
    private suspend fun loadCategories(): List<Category> {
        val categories =
            ECStoreClient.getImageSearchGroups(searchArgs.imageId, searchArgs.categoryIds, 3)
        return mutableListOf<Category>().apply {
            if (!categories.isNullOrEmpty()) {
                add(
                    Category(
                        searchArgs.categoryIds,
                        string(R.string.sto_promotion_category_all)
                    )
                )
                addAll(categories.mapNotNull { category ->
                    category.categoryId?.let { categoryId ->
                        category.level?.toIntOrNull()?.let { level ->
                            category.copy(categoryId = "${level - 1}-$categoryId")
                        }
                    }
                })
            }
        }
    }

    /**
     * A null response counts as not ready. After maxRetryCount retries, each followed by a wait of
     * pollingInterval ms, the next failure returns null, so the defaults allow at most six calls.
     */
    private suspend fun loadProducts(start: Int): ImageSearchProducts? {
        var retryCount = 0
        var result: ImageSearchProducts?

        // Poll until the image search is ready or the retry limit is exceeded
        do {
            result = ECStoreClient.searchByImage(
                imageId = searchArgs.imageId,
                storeId = null,
                categoryId = selectedCategoryId,
                start = start,
                count = pageSize
            )

            val isRetry = (result?.imageStatus == 200).not()
            if (isRetry) {
                retryCount++
                if (retryCount > maxRetryCount) {
                    return null
                } else {
                    delay(pollingInterval)
                }
            }
        } while (isRetry)
        return result
    }

    /**
     * Same polling as loadProducts, but limited to the store in searchArgs, always from start 0
     * and for inBoothSearchCount items.
     */
    private suspend fun loadProductsInBooth(): ImageSearchProducts? {
        var retryCount = 0
        var result: ImageSearchProducts?

        do {
            result = ECStoreClient.searchByImage(
                imageId = searchArgs.imageId,
                storeId = searchArgs.storeId,
                categoryId = selectedCategoryId,
                start = 0,
                count = inBoothSearchCount
            )

            val isRetry = (result?.imageStatus == 200).not()
            if (isRetry) {
                retryCount++
                if (retryCount > maxRetryCount) {
                    return null
                } else {
                    delay(pollingInterval)
                }
            }
        } while (isRetry)
        return result
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StoImageSearchResultPageItem> {
        // A null key marks the first page; later keys are offsets that advance by pageSize.
        val isFirstPage = params.key == null
        val offset = params.key ?: 0
        val result = mutableListOf<StoImageSearchResultPageItem>()
        val productsInBooth = mutableListOf<ImageSearchProducts.Product>()
        if (isFirstPage && searchArgs.isSearchByStoreId) {
            val inBoothContent = loadProductsInBooth()

            val inBoothProducts = inBoothContent?.products ?: emptyList()
            productsInBooth.addAll(inBoothProducts)
            startIndex = inBoothProducts.size
        }
        val content = loadProducts(start = startIndex + offset)
        val items = content?.products ?: emptyList()
        // Reuses the stored total when set; otherwise takes this response's total (0 if null) and
        // stores it, so later pages keep the first total.
        val totalCount = totalCount.value ?: (content?.total ?: 0).also { this.totalCount.value = it }
        // The header count adds the in-store products to the general total.
        if (isFirstPage) {
            result.add(
                StoImageSearchResultPageItem.HeaderItem(
                    originPhotoUri = searchArgs.originPhotoUri,
                    categoryName = searchArgs.categoryName,
                    productCount = productsInBooth.size + totalCount,
                    categories = loadCategories()
                )
            )
        }
        result.addAll(productsInBooth.map { StoImageSearchResultPageItem.ProductItem(it) })
        result.addAll(items.map { StoImageSearchResultPageItem.ProductItem(it) })

        // Paging stops once the next offset reaches the total; e.g. with total 25 and pageSize 10
        // the keys are 0, 10, 20, then null because 30 ≥ 25. A total of 0 ends after the first
        // page.
        val nextKey =
            if (offset + pageSize >= totalCount) {
                null
            } else {
                offset + pageSize
            }
        // No previous key is given, so pages are only appended.
        return LoadResult.Page(result, null, nextKey)
    }

    override fun getRefreshKey(state: PagingState<Int, StoImageSearchResultPageItem>): Int? {
        // Clearing the total makes the next first load take the total from its own response.
        totalCount.value = null
        return null
    }
}

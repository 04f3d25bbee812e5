/*
 * Loads board products as a single page. With no category it fetches popular items and converts
 * each into an ECProduct; with a category it fetches that category's top products, leaving out the
 * excluded stores. Both requests run on the IO dispatcher, and a null response becomes an empty
 * list. Both page keys are null, so paging ends after one load. Any throwable becomes
 * LoadResult.Error.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.PopularItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BoardProductPagingSource(private val categoryId: String?, private val topCount: Int, private val excludeStoreIds: List<String>?) : PagingSource<Int, ECProduct>() {

    /**
     * A null refresh key makes a refresh reload from the start, which works because there is only
     * one page.
     */
    override fun getRefreshKey(state: PagingState<Int, ECProduct>): Int? = null

    @Suppress("TooGenericExceptionCaught", "MagicNumber")
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ECProduct> {
        return try {
            val products = if (categoryId == null) {
                withContext(Dispatchers.IO) {
                    // params is not used; topCount and the fixed limit of 15 decide how much is
                    // requested.
                    ECStoreClient.getPopularItems(topCount, POPULAR_ITEMS_L1_LIMIT)?.items?.map { item -> item.toProduct() }
                            ?: listOf()
                }
            } else {
                withContext(Dispatchers.IO) {
                    // Excluded store ids are sent joined by commas, so ["a","b"] becomes "a,b"; a
                    // null list sends null.
                    ECStoreClient.getTopProductsForCategory(categoryId, topCount, excludeStoreIds?.joinToString(","))?.product
                            ?: listOf()
                }
            }
            LoadResult.Page(
                    data = products,
                    prevKey = null,
                    nextKey = null
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            LoadResult.Error(t)
        }
    }

    companion object {
        private const val POPULAR_ITEMS_L1_LIMIT = 15
    }

    /**
     * Copies the popular item's name, id, image and price into a new ECProduct.
     */
    private fun PopularItem.toProduct(): ECProduct = ECProduct().also { product ->
        product.productName = title
        product.productId = id
        product.largeMainImageUrl = imageUrl
        product.price = price

        // A promo is attached only when the promotion price is non-empty; its title and url are
        // copied as they are, even if null.
        if (!getPromotionPrice().isNullOrEmpty()) {
            product.promo = ECProduct.Promo().also { promo ->
                promo.title = getPromotionTitle()
                promo.price = getPromotionPrice()
                promo.url = getPromotionUrl()
            }
        }
    }
}

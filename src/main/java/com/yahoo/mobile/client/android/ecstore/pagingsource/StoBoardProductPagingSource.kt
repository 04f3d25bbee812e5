/*
 * Loads a single page of products on the IO dispatcher. Without a category, it fetches popular
 * items and converts each with toProduct. With a category, it fetches that category's top products
 * directly. Both prevKey and nextKey are null, so paging stops after this one load. Any Throwable
 * thrown during the load is printed and returned as LoadResult.Error.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.PopularItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoBoardProductPagingSource(
    private val categoryId: String?,
    private val topCount: Int,
    private val excludeStoreIds: List<String>?
) : PagingSource<Int, ECProduct>() {
    companion object {
        private const val POPULAR_ITEMS_L1_LIMIT = 15
    }

    override fun getRefreshKey(state: PagingState<Int, ECProduct>): Int? {
        return null
    }

    /**
     * The promo is attached only when the promotion price is non-null and non-empty; otherwise
     * promo is left as ECProduct sets it.
     */
    private fun toProduct(popularItem: PopularItem) = ECProduct().apply {
        productName = popularItem.title
        productId = popularItem.id
        largeMainImageUrl = popularItem.imageUrl
        price = popularItem.price
        if (!popularItem.getPromotionPrice().isNullOrEmpty()) {
            promo = ECProduct.Promo().apply {
                title = popularItem.getPromotionTitle()
                price = popularItem.getPromotionPrice()
                url = popularItem.getPromotionUrl()
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ECProduct> {
        return try {
            val productList = if (categoryId == null) {
                withContext(Dispatchers.IO) {
                    // A null response or a null items list yields an empty page rather than an
                    // error.
                    ECStoreClient.getPopularItems(topCount, POPULAR_ITEMS_L1_LIMIT)?.items?.map {
                        toProduct(it)
                    }.orEmpty()
                }
            } else {
                withContext(Dispatchers.IO) {
                    // Excluded ids such as ["a","b"] are sent as "a,b"; a null list sends null.
                    ECStoreClient.getTopProductsForCategory(categoryId, topCount, excludeStoreIds?.joinToString(","))?.product
                }.orEmpty()
            }

            LoadResult.Page(
                data = productList,
                prevKey = null,
                nextKey = null,
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            LoadResult.Error(t)
        }
    }
}

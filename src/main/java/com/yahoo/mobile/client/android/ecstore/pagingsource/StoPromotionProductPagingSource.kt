/*
 * Loads the products of one store promotion page by page for Paging 3, starting the first page
 * with a header that carries the store, the promotion detail and the category list. Each load
 * calls loadPage, which fetches products with the current category and sort from the LiveData
 * inputs. Alongside the products, loadPage either reuses the PromotionInfo cached in the
 * promotionInfo LiveData or fetches it concurrently. The load results are written back into the
 * shared LiveData: promotionInfo, totalCount and, once, appIndexDesc. getRefreshKey clears
 * totalCount and returns null, so a refresh restarts at the first page.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCategory
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.PromotionProducts
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionPageItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * The LiveData arguments are both inputs and outputs. The selected category and sort are read on
 * every product request, while the MutableLiveData fields are written by load and getRefreshKey.
 */
internal class StoPromotionProductPagingSource(
    private val storeId: String,
    private val promotionId: String,
    private val promotionInfo: MutableLiveData<PromotionInfo?>,
    private val selectedCategoryId: LiveData<String?>,
    private val selectedSortId: LiveData<Int?>,
    private val totalCount: MutableLiveData<Int?>,
    private val appIndexDesc: MutableLiveData<String?>
) : PagingSource<Int, StoPromotionPageItem>() {

    companion object {
        private const val PAGE_SIZE = 20
    }

    /**
     * Keys are product offsets starting at 1, and each page advances by PAGE_SIZE. For example,
     * with total 45 the keys go 1, 21, 41 and then stop, because 61 is not below 45. prevKey is
     * always null, so paging only appends.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StoPromotionPageItem> {
        val items = arrayListOf<StoPromotionPageItem>()
        val isFirstPage = params.key == null
        val offset = params.key ?: 1
        // Any failure in loadPage, including a missing store or promotion detail, ends in
        // LoadResult.Error with its cause; on the first page the result becomes null first so the
        // cached info is cleared below, while later pages return the error here.
        val loaded = runCatching { loadPage(offset, PAGE_SIZE) }
        // A failure on a later page returns here, before any LiveData is touched, so the header
        // info and count from earlier pages stay as they were.
        if (!isFirstPage) loaded.exceptionOrNull()?.let { return LoadResult.Error(it) }
        val result = loaded.getOrElse {
                null
            }
        val products = result?.promotionProducts?.product.orEmpty()
        if (isFirstPage) {
            this@StoPromotionProductPagingSource.promotionInfo.value = result?.promotionInfo
            // The description is built only while appIndexDesc is null. It comes from the first
            // successful first-page product list, and later refreshes keep it.
            if (this@StoPromotionProductPagingSource.appIndexDesc.value == null) {
                this@StoPromotionProductPagingSource.appIndexDesc.value = createAppIndexDesc(products)
            }
            val promotionInfo = result?.promotionInfo
            promotionInfo
                ?: return LoadResult.Error(
                    loaded.exceptionOrNull() ?: IllegalStateException("Can't get promotionInfo")
                )
            // The header is only added on the first page, and only after promotionInfo is known to
            // be non-null.
            items += StoPromotionPageItem.Header(
                promotionInfo.store,
                promotionInfo.promotionDetail,
                promotionInfo.categories
            )
        }

        // A missing product result counts as total 0, which sets totalCount to 0 and ends paging
        // with nextKey null.
        val total = result?.promotionProducts?.total ?: 0
        this@StoPromotionProductPagingSource.totalCount.value = total
        items += products.toProductItems()
        return LoadResult.Page(
            data = items,
            prevKey = null,
            nextKey = if (offset < total) offset + PAGE_SIZE else null
        )
    }

    /**
     * Returning null makes a refresh load with a null key, which takes the first-page path again
     * and rebuilds the header.
     */
    override fun getRefreshKey(state: PagingState<Int, StoPromotionPageItem>): Int? {
        totalCount.value = null
        return null
    }

    private fun createAppIndexDesc(products: List<ECProductDetails>): String {
        // joinToString uses its default ", " separator, and a product with a null name adds an
        // empty entry.
        return products.joinToString { it.productName ?: "" }
    }

    /**
     * Inside coroutineScope, the store, detail, category and product requests run concurrently. If
     * any of them throws, the others are cancelled and the exception reaches runCatching in load.
     * The PromotionInfo is fetched only when none is cached, which is true on the first load and
     * after a failed first page clears it.
     */
    private suspend fun loadPage(page: Int, pageSize: Int): LoadPageResult = coroutineScope {
        val promotionInfo = promotionInfo.value
        val factory: PromotionInfoFactory
        if (promotionInfo == null) {
            val store = async { loadStore() }
            val promotionDetail = async { loadPromotionDetail() }
            val promotionCategories = async { loadPromotionCategories() }
            factory = object : PromotionInfoFactory {
                override suspend fun create(): PromotionInfo {
                    return PromotionInfo(
                        store.await(),
                        promotionDetail.await(),
                        promotionCategories.await()
                    )
                }
            }
        } else {
            factory = object : PromotionInfoFactory {
                override suspend fun create(): PromotionInfo = promotionInfo
            }
        }

        val products = async { loadProducts(page, pageSize) }
        LoadPageResult(factory.create(), products.await())
    }

    /**
     * A null store from the client becomes an exception, so the first page fails with
     * LoadResult.Error rather than showing a partial header.
     */
    private suspend fun loadStore(): ECStore {
        return ECStoreClient.getStore(storeId)
            ?: throw IllegalStateException("Can't load store by id: $storeId")
    }

    private suspend fun loadPromotionDetail(): PromotionDetail {
        return ECStoreClient.getPromotionDetail(this.storeId, this.promotionId)
            ?: throw IllegalStateException(
                "Can't load promotion detail by storeId: $storeId," +
                    " promotionId: $promotionId"
            )
    }

    /**
     * The synthetic "all_category" entry is always first, so a null API result still yields a
     * one-element list.
     */
    private suspend fun loadPromotionCategories(): List<ECCategory> {
        val apiResult = ECStoreClient.getPromotionCategories(promotionId)
        val result = arrayListOf<ECCategory>()
        result.add(
            ECCategory(
                "all_category",
                name = string(R.string.sto_promotion_category_all)
            )
        )

        result.addAll(apiResult?.categories?.category.orEmpty())
        return result
    }

    /**
     * The page size is passed as the `to` argument. A null response becomes an empty
     * PromotionProducts instead of an error.
     */
    private suspend fun loadProducts(from: Int, count: Int): PromotionProducts {
        val pair = getSort(this.selectedSortId.value)
        return ECStoreClient.getPromotionProductsWithSpecs(
            storeId = storeId,
            promotionId = promotionId,
            categoryId = this.selectedCategoryId.value,
            sort = pair.first,
            order = pair.second,
            from = from,
            to = count
        ) ?: PromotionProducts()
    }

    /**
     * Maps a sort menu id to a (sort, order) pair. For example, ymnc_filter_sort_price_asc gives
     * ("price", "asc"). The relevance option, a null id and any unknown id all give (null, null).
     */
    private fun getSort(sortId: Int?): Pair<String?, String?> {
        var sort: String? = null
        var order: String? = null
        when (sortId) {
            R.id.ymnc_filter_sort_popularity_sc -> {
                sort = "sc_salerank"
                order = "desc"
            }
            R.id.ymnc_filter_sort_relevant -> {
                sort = null
            }
            R.id.ymnc_filter_sort_publish_desc -> {
                sort = "starttime"
                order = "desc"
            }
            R.id.ymnc_filter_sort_price_asc -> {
                // 起始價(由低至高)
                sort = "price"
                order = "asc"
            }
            R.id.ymnc_filter_sort_price_desc -> {
                // 起始價(由高至低)
                sort = "price"
                order = "desc"
            }
            R.id.ymnc_filter_sort_product_rating -> {
                // 商品評價
                sort = "rating"
                order = "desc"
            }
            R.id.ymnc_filter_sort_product_rating_count -> {
                // 商品評論數
                sort = "ratingCount"
                order = "desc"
            }
            else -> {
                sort = null
            }
        }

        return sort to order
    }

    /**
     * Products without a productId are dropped, so a page can hold fewer items than the API
     * returned.
     */
    private inline fun List<ECProductDetails>.toProductItems():
        List<StoPromotionPageItem.ProductItem> {
        return this@toProductItems.mapNotNull { productDetails ->
            productDetails.productId?.let { StoPromotionPageItem.ProductItem(it, productDetails) }
        }
    }

    /**
     * One instance is cached in the promotionInfo LiveData and reused by every later page, so the
     * store, detail and categories are fetched once per valid cache.
     */
    class PromotionInfo(
        val store: ECStore,
        val promotionDetail: PromotionDetail,
        val categories: List<ECCategory>
    )

    /**
     * Lets loadPage decide early where the info comes from but await it only after starting the
     * product request.
     */
    interface PromotionInfoFactory {
        suspend fun create(): PromotionInfo
    }

    private class LoadPageResult(
        val promotionInfo: PromotionInfo?,
        val promotionProducts: PromotionProducts?
    )
}

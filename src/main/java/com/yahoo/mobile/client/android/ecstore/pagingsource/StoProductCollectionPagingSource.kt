/*
 * Pages a store's product collection from ECStoreClient, wrapping each product as a ProductItem
 * for the batch-delete adapter. The first load, with a null key, also refreshes
 * cityDistrictCollection. The total is read from productCount when it is set, or else taken from
 * the response and cached there, and it decides when paging stops. getRefreshKey clears that cache
 * so that a refresh takes a new total. Keys are 1-based start offsets stepping by 20.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductCollectionBatchDeleteAdapter

class StoProductCollectionPagingSource(
    private val storeId: String,
    private val cityDistrictCollection: MutableLiveData<ECCityDistrictCollection>,
    private val productCount: MutableLiveData<Int>
) : PagingSource<Int, StoProductCollectionBatchDeleteAdapter.ProductItem>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StoProductCollectionBatchDeleteAdapter.ProductItem> {
        val isFirstLoad = params.key == null
        val start = params.key ?: 1
        // Refetched on every first load, including after a refresh, whatever value is already
        // held.
        if (isFirstLoad) {
            cityDistrictCollection.value = ECStoreClient.getCityDistrictCollection()
        }
        // "#null" stands for no store filter
        val ownerId = if (storeId == "#null") null else storeId
        val productCollections = ECStoreClient.getProductCollections(
            ownerId,
            start,
            pageSize
        )
        // A null response gives an empty page, and a total of 0 unless one is already cached.
        val products = productCollections?.products.orEmpty()
        val items = mutableListOf<StoProductCollectionBatchDeleteAdapter.ProductItem>().apply {
            products.forEach { product ->
                add(StoProductCollectionBatchDeleteAdapter.ProductItem(product))
            }
        }
        // Once a total is cached, later pages ignore the response's total: with 30 cached, a
        // response reporting 50 still stops after start 21.
        val total = productCount.value
            ?: (productCollections?.total ?: 0).also { productCount.value = it }
        // With start 1 and total 30, the next key is 21, and then null because 41 exceeds 30.
        val nextKey =
            if (start + pageSize <= total) { start + pageSize } else { null }
        return LoadResult.Page(
            data = items,
            prevKey = null,
            nextKey = nextKey,
        )
    }

    override fun getRefreshKey(state: PagingState<Int, StoProductCollectionBatchDeleteAdapter.ProductItem>): Int? {
        // Clearing the cached count before the refresh makes the new first page store the
        // response's total again.
        productCount.value = null
        return null
    }

    companion object {
        private const val pageSize = 20
    }
}

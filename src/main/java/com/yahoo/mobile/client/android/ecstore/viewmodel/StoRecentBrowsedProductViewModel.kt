/*
 * Fetches the recently browsed products and the city-district collection and exposes them as
 * LiveData for a list made of a header row followed by product rows. The load starts in init and
 * runs both requests concurrently on the IO dispatcher. After one successful page the pagination
 * is marked finished, so the only way to reload is refresh, which bypasses the cache.
 * removeProduct edits the current list locally, asks the client to delete the product and lowers
 * the total.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.StoRecentBrowsedProductPageItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class StoRecentBrowsedProductViewModel : ViewModel() {
    private var loadingJob: Job? = null

    private var endOfPaginationReached: Boolean = false

    private val _isLoading = MutableLiveData<Boolean>()

    val isLoading: LiveData<Boolean>
        get() = _isLoading

    private val _items = MutableLiveData<List<StoRecentBrowsedProductPageItem>>()

    internal val items: LiveData<List<StoRecentBrowsedProductPageItem>>
        get() = _items

    private val _totalCount = MutableLiveData<Int>()

    val totalCount: LiveData<Int>
        get() = _totalCount

    private val _cityDistrictCollection = MutableLiveData<ECCityDistrictCollection>()

    val cityDistrictCollection: LiveData<ECCityDistrictCollection>
        get() = _cityDistrictCollection

    init {
        loadNextPage(false)
    }

    private fun loadNextPage(ignoreCache: Boolean) {
        // The guard blocks overlapping loads and any further load once the single page has
        // arrived.
        if (_isLoading.value == true || endOfPaginationReached) {
            return
        }
        _isLoading.value = true
        loadingJob = viewModelScope.launch {
            // runCatching absorbs failures from either request, so isLoading still drops back to
            // false when a fetch throws.
            runCatching {
                loadPage(ignoreCache)
            }

            _isLoading.value = false
        }
    }

    fun refresh() {
        endOfPaginationReached = false
        // Clearing the flag first stops loadNextPage's guard from returning early while an older
        // job is still marked as loading.
        _isLoading.value = false
        loadingJob?.cancel()
        loadNextPage(true)
    }

    fun removeProduct(position: Int): StoRecentBrowsedProductPageItem.ProductItem? {
        val itemsBeforeRemoval = _items.value ?: emptyList()
        val items = itemsBeforeRemoval.toMutableList()
        // Non-product rows, such as the header at index 0, return null and leave everything
        // unchanged. The position must be a valid index.
        val removeItem = items[position] as? StoRecentBrowsedProductPageItem.ProductItem
            ?: return null
        items.removeAt(position)
        ECStoreClient.removeRecentBrowsedProduct(removeItem.product)
        // Only the header is left, so drop it as well
        if (items.size == 1) {
            items.clear()
        }
        val header = items.filterIsInstance<StoRecentBrowsedProductPageItem.Header>().firstOrNull()
        header?.isDirty = true

        // For example, a total of 5 becomes 4. A missing total becomes 0, and the result is never
        // negative.
        val nextCount = totalCount.value?.let { it - 1 } ?: 0
        _totalCount.value = nextCount.coerceAtLeast(0)

        _items.value = items
        return removeItem
    }

    private suspend fun loadPage(ignoreCache: Boolean) {
        supervisorScope {
            val deferredProductResult = async(Dispatchers.IO) {
                ECStoreClient.getRecentBrowsedProducts(ignoreCache)
            }
            val deferredCityDistrictCollection = async(Dispatchers.IO) {
                ECStoreClient.getCityDistrictCollection(false)
            }

            // The city-district value is published before the products are awaited. If either
            // await throws, the values that follow are left unchanged.
            _cityDistrictCollection.value = deferredCityDistrictCollection.await()

            val productResult = deferredProductResult.await()
            val products = productResult.items
            val items = mutableListOf<StoRecentBrowsedProductPageItem>()
            // An empty result gives an empty list with no header row.
            if (products.isNotEmpty()) {
                items.add(StoRecentBrowsedProductPageItem.Header)
                items.addAll(products.map { StoRecentBrowsedProductPageItem.ProductItem(it) })
            }
            _totalCount.value = productResult.total
            _items.value = items
            endOfPaginationReached = true
        }
    }
}

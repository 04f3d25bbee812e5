/*
 * Holds the state behind a store promotion's product list: paged products, the category and sort
 * filters, a local list of selected cart items, and a fetched reckon result. The filter LiveData
 * objects are handed to each new paging source, which reads them when it loads, while the view
 * model passes its own mutable holders for promotion info, total count and app index text. The
 * refresh methods set a filter first and then call the adapter's refresh, so the next load sees
 * the new value. The cart list, the product-to-items map and the ordered product id list are
 * updated together by the add and remove methods.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.liveData

import com.yahoo.mobile.client.android.ecstore.models.ECCategory
import com.yahoo.mobile.client.android.ecstore.models.ECReckonResult
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart.ECShoppingCartItem
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionPageItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoPromotionProductPagingSource
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoPromotionPageItemAdapter

import kotlinx.coroutines.launch

internal class StoPromotionDetailsViewModel(
    val storeId: String,
    val promotionId: String,
    private val defaultSortId: Int
) : ViewModel() {
    /**
     * The public view is cast to a non-null type, but the value stays null until something sets
     * it.
     */
    private val _promotionInfo = MutableLiveData<StoPromotionProductPagingSource.PromotionInfo?>()
    val promotionInfo =
        _promotionInfo as LiveData<StoPromotionProductPagingSource.PromotionInfo>

    private val _reckonResult = MutableLiveData<ECReckonResult>()
    val reckonResult: LiveData<ECReckonResult> = _reckonResult

    private val _totalCount = MutableLiveData<Int?>()
    val totalCount = _totalCount as LiveData<Int>

    private val _selectedCategoryId = MutableLiveData<String?>()
    private val selectedCategoryId = _selectedCategoryId as LiveData<String?>

    private val _selectedCategoryIndex = MutableLiveData<Int>()
    val selectedCategoryIndex = _selectedCategoryIndex as LiveData<Int>

    /**
     * Starts at the sort id from the factory, so the first page load already uses it.
     */
    private val _selectedSortId = MutableLiveData<Int?>(defaultSortId)
    private val selectedSortId: LiveData<Int?> = _selectedSortId

    private val _appIndexDesc = MutableLiveData<String?>()
    val appIndexDesc = _appIndexDesc as LiveData<String>

    private val _cartItems = MutableLiveData<List<ECShoppingCartItem>>()
    val cartItems = _cartItems as LiveData<List<ECShoppingCartItem>>

    /**
     * Maps each product id to its selected items in the order they were added, while
     * orderedProductIdList keeps product ids with the most recently added product first.
     */
    private val productIdToCartItemsMap = mutableMapOf<String, MutableList<ECShoppingCartItem>>()
    private val orderedProductIdList = mutableListOf<String>()

    val pagingData = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        )
    ) {
        // A new paging source is built on every refresh, each reading the current filter values.
        StoPromotionProductPagingSource(
            storeId,
            promotionId,
            _promotionInfo,
            selectedCategoryId,
            selectedSortId,
            _totalCount,
            _appIndexDesc
        )
    }.liveData.cachedIn(viewModelScope)


    /**
     * True only when index equals the total count, e.g. a count of 20 and an index of 20; it is
     * false while the count is still null.
     */
    fun isLastItem(index: Int): Boolean {
        return _totalCount.value?.let { index == it } ?: false
    }

    fun refreshWithNewCategory(
        adapter: StoPromotionPageItemAdapter,
        category: ECCategory,
        index: Int
    ) {
        val categoryId = category.categoryId
        if (categoryId.isNullOrEmpty() || categoryId != selectedCategoryId.value) {
            // The "all_category" id is stored as null, which sends no category filter to the
            // paging source.
            _selectedCategoryId.value =
                if (category.categoryId == "all_category") null else categoryId
            _selectedCategoryIndex.value = index
            adapter.refresh()
        }
    }

    /**
     * Refreshes even if the sort type has not changed.
     */
    fun refreshWithSortType(adapter: StoPromotionPageItemAdapter, sortType: Int) {
        _selectedSortId.value = sortType
        adapter.refresh()
    }

    fun addCartItem(item: ECShoppingCartItem) {
        // Items without a product id are ignored.
        val productId = item.product.productId ?: return
        productIdToCartItemsMap[productId] =
            (productIdToCartItemsMap[productId] ?: mutableListOf()).also { items ->
                val cartItems = (_cartItems.value ?: emptyList()).toMutableList()
                // reset all selected SKUs
                items.forEach { resetItem ->
                    cartItems.indexOfFirst { it.productIdWithSpecId == resetItem.productIdWithSpecId }
                        .takeIf { it != -1 }?.let {
                            cartItems.removeAt(it)
                        }
                }
                // add the item to the current list
                items.add(item)
                // Each item is inserted at position 0, so the product's items end up newest first
                // at the head of the list; with A1 already selected, adding A2 gives [A2, A1,
                // ...others].
                items.forEach { cartItems.add(0, it) }

                _cartItems.value = cartItems
            }

        // Moves the product to the front of the recency order, with no duplicate.
        orderedProductIdList.remove(productId)
        orderedProductIdList.add(0, productId)
    }

    fun getFirstOccurrenceItemIndex(productId: String): Int {
        // Uses the product's most recently added item, which addCartItem placed at the front of
        // that product's block, and returns -1 if the product is unknown or the item is not in the
        // list.
        return productIdToCartItemsMap[productId]?.takeIf { it.isNotEmpty() }?.last()?.run {
            cartItems.value?.indexOfFirst { it.productIdWithSpecId == productIdWithSpecId } ?: -1
        } ?: -1
    }

    fun getLastAddedProductList(size: Int): List<ECShoppingCartItem> {
        val list = mutableListOf<ECShoppingCartItem>()
        // This is min(size, product count) minus one, so a size of 0 gives an empty range.
        val finalSize = size.coerceAtMost(orderedProductIdList.size) - 1
        for (ind in 0..finalSize) {
            orderedProductIdList[ind].let { pid ->
                productIdToCartItemsMap[pid]?.takeIf { it.isNotEmpty() }?.run {
                    // Takes the earliest selected item of each of the most recent products.
                    list.add(first())
                }
            }
        }

        return list
    }

    fun removeCartItem(item: ECShoppingCartItem) {
        val productId = item.product.productId ?: return
        // Matches by productIdWithSpecId in the product's list but by itemId in the cart list, and
        // the cart LiveData is only set when a cart entry is found.
        productIdToCartItemsMap[productId]?.let {
            val index =
                it.indexOfFirst { it.productIdWithSpecId == item.productIdWithSpecId }
            if (index != -1) {
                it.removeAt(index)
            }

            // An empty product is dropped from both the map and the recency order, so the getters
            // no longer see it.
            if (it.isEmpty()) {
                productIdToCartItemsMap.remove(productId)
                orderedProductIdList.remove(productId)
            }

            val cartItems = (_cartItems.value ?: emptyList()).toMutableList()
            val cartIndex = cartItems.indexOfFirst {
                it.itemId == item.itemId
            }

            if (cartIndex != -1) {
                cartItems.removeAt(cartIndex)
                _cartItems.value = cartItems
            }
        }
    }

    fun getReckonResult(
        storeId: String,
        promotionId: String,
        shoppingCart: ECShoppingCart
    ) {
        // The three joined strings are parallel lists in the same item order, so the nth entry of
        // each describes the same item.
        val items = shoppingCart.buildDistinctItems()
        val productIds = items.joinToString(separator = ",") { it.productId }
        val specIds = items.joinToString(",") { it.specId.toString() }
        val quantities = items.joinToString(",") { it.quantity.toString() }
        viewModelScope.launch {
            val result =
                ECStoreClient.getReckonResult(storeId, promotionId, productIds, specIds, quantities)
            // The result is posted even when it is null, so observers always receive an update.
            _reckonResult.postValue(result)
            // Failures are logged both when the call returns null and when it returns no reckon
            // result.
            if (result?.reckonResult == null) {
                SplunkTracker.logGetReckonResultFail(
                    storeId,
                    promotionId,
                    productIds,
                    specIds,
                    quantities
                )
            }
        }
    }

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoPromotionDetailsViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return StoPromotionDetailsViewModel(
                    args.getString(
                        "storeId",
                        ""
                    ), args.getString("promotionId", ""),
                    args.getInt(
                            "sort"
                    )
                ) as T
            }
            // Any other view model class is rejected.
            throw IllegalStateException("Can't cast ${modelClass.canonicalName} to PromotionDetailsViewModel")
        }
    }
}

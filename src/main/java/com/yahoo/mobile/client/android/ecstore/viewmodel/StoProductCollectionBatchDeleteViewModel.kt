/*
 * Backs a batch-delete screen for a product collection: a paged list of selectable products for
 * one store id, plus selection helpers that read the adapter's loaded items. The Pager builds each
 * StoProductCollectionPagingSource with the store id and two MutableLiveData that the source fills
 * with the city/district collection and the product count. Selection state lives on the
 * ProductItem objects through isChecked, not in the view model. So selections cover only items the
 * adapter holds in its current snapshot. Factory requires a "storeId" string.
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
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoProductCollectionPagingSource
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductCollectionBatchDeleteAdapter

class StoProductCollectionBatchDeleteViewModel(
    val storeId: String,
) : ViewModel() {

    private val _cityDistrictCollection = MutableLiveData<ECCityDistrictCollection>()
    val cityDistrictCollection: LiveData<ECCityDistrictCollection> = _cityDistrictCollection

    private val _productCount = MutableLiveData<Int>()
    /**
     * Reads 0 until a paging source has set a count.
     */
    val productCount: Int
        get() = _productCount.value ?: 0

    val pagingData: LiveData<PagingData<StoProductCollectionBatchDeleteAdapter.ProductItem>> = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        )
    ) {
        StoProductCollectionPagingSource(storeId, _cityDistrictCollection, _productCount)
    }.liveData.cachedIn(viewModelScope)

    fun getSelectedItems(adapter: StoProductCollectionBatchDeleteAdapter): List<StoProductCollectionBatchDeleteAdapter.ProductItem> {
        // Only pages already loaded into the adapter are searched, so unloaded items never count
        // as selected.
        return adapter.snapshot().items.filter { it.isChecked }
    }

    fun toggleSelectedItem(adapter:StoProductCollectionBatchDeleteAdapter, item: StoProductCollectionBatchDeleteAdapter.ProductItem) {
        // The flag is flipped on the passed object itself; the lookup below only finds which row
        // to redraw.
        item.isChecked = !item.isChecked
        val items = adapter.snapshot().items.toMutableList()
        // Matched by productId, so a different instance with the same id still maps to its row. If
        // no loaded item matches, the flag still changes but no row is redrawn.
        val index = items.indexOfFirst { it.product.productId == item.product.productId }
        if (index != -1) adapter.notifyItemChanged(index)
    }

    fun getSelectedItemCount(adapter: StoProductCollectionBatchDeleteAdapter): Int {
        // For example, three checked items among the loaded pages give 3.
        return getSelectedItems(adapter).size
    }

    // "#null" stands for "no store selected"
    fun hasStoreIdFilter(): Boolean {
        // Any other value, including an empty string, counts as a store filter.
        return storeId != "#null"
    }

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(StoProductCollectionBatchDeleteViewModel::class.java)) {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to ${StoProductCollectionBatchDeleteViewModel::class.java.simpleName}")
            }
            // Throws when the key is missing or its value is null, since the paging source needs a
            // non-null store id.
            val storeId = args.getString("storeId") ?: throw IllegalStateException("missing storeId")
            return StoProductCollectionBatchDeleteViewModel(storeId) as T
        }

    }

}

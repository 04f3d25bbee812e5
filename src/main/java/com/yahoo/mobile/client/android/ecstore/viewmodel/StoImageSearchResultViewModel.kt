/*
 * Holds an image search's arguments, its selected category and its result count, and pages the
 * results. A Factory parses a Bundle into SearchArgs to build the view model. Each refresh method
 * updates that state first and then calls adapter.refresh(), so the next paging source is built
 * from the new values. The paging source is also given the mutable total-count LiveData.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import androidx.core.os.BundleCompat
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
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.StoImageSearchResultPageItem
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoImageSearchResultPagingSource
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoImageSearchResultAdapter

class StoImageSearchResultViewModel(searchArgs: SearchArgs) : ViewModel() {

    private val _searchArgs = MutableLiveData(searchArgs)
    val searchArgs: LiveData<SearchArgs> = _searchArgs

    /**
     * Starts as the categoryIds from the arguments, which is an empty string when the bundle lacks
     * that key.
     */
    private val _selectedCategoryId = MutableLiveData(searchArgs.categoryIds)
    val selectedCategoryId: LiveData<String> = _selectedCategoryId

    private val _totalCount = MutableLiveData<Int?>()
    val totalCount: LiveData<Int?> = _totalCount

     val pagingData : LiveData<PagingData<StoImageSearchResultPageItem>> = Pager(
        PagingConfig(pageSize = 10,  enablePlaceholders = false)
    ) {
        // This runs on every source creation, so each refresh reads the latest values.
        // requireNotNull holds because _searchArgs starts with a value and is only ever set to
        // non-null ones.
        StoImageSearchResultPagingSource(
            searchArgs = requireNotNull(_searchArgs.value),
            selectedCategoryId.value,
            _totalCount
        )
    }.liveData.cachedIn(viewModelScope)


    /**
     * The category is set before refresh() so that the paging source built afterwards reads the
     * new value.
     */
    fun refreshWithCategory(adapter: StoImageSearchResultAdapter, category: Category) {
        _selectedCategoryId.value = category.categoryId
        adapter.refresh()
    }

    fun refreshWithSearchArgs(adapter: StoImageSearchResultAdapter, searchArgs: SearchArgs) {
        _searchArgs.value = searchArgs
        _selectedCategoryId.value = searchArgs.categoryIds
        adapter.refresh()
    }

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoImageSearchResultViewModel::class.java)) {
                return StoImageSearchResultViewModel(SearchArgs(args)) as T
            }
            // Any other requested class fails here with an IllegalStateException.
            error("Can't cast ${modelClass.canonicalName} to StoImageSearchResultViewModel")
        }
    }

    /**
     * Parsing throws IllegalStateException when originPhotoUri or cropArea is absent. Missing
     * string keys become empty strings, except storeId, which stays null.
     */
    class SearchArgs(
        args: Bundle
    ) {
        val originPhotoUri: Uri = BundleCompat.getParcelable(args, "originPhotoUri", Uri::class.java)
            ?: error("originPhotoUri is missing")

        val cropArea: RectF = BundleCompat.getParcelable(args, "cropArea", RectF::class.java)
            ?: error("cropArea is missing")

        val searchPhotoUrl: String = args.getString("imageUrl") ?: ""

        val imageId: String = args.getString("imageId") ?: ""

        val roi: String = args.getString("roi") ?: ""

        val categoryIds: String = args.getString("categoryIds") ?: ""

        val categoryName: String = args.getString("categoryName") ?: ""

        val storeId: String? = args.getString("storeId")

        val categoryType: String = args.getString("categoryType") ?: ""

        /**
         * True only for a storeId that is neither null nor empty.
         */
        val isSearchByStoreId: Boolean
            get() = !storeId.isNullOrEmpty()
    }
}

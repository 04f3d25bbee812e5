/*
 * Pages this store's promotion feed through StoDiggerFeedPagingSource, limited to the single
 * storeId and with the category bar turned off. The selected filter and the "only shop activities"
 * toggle are kept as LiveData. The update methods change them, and every paging source receives
 * the LiveData objects themselves, not snapshots of their values. Factory builds the view model
 * from the parent booth view model's storeId and from its boothPage mapped to the page data.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData

import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoDiggerFeedPagingSource

class StoBoothPromotionListViewModel(val storeId: String, val sellerPage: LiveData<StoStoreSellerPage?>) : ViewModel() {
    /**
     * Created once per view model and shared by every paging source. first() throws
     * NoSuchElementException if this list is empty.
     */
    private val filters = StoDiggerFeedPagingSource.createFilters()

    private val _selectedFilter = MutableLiveData(filters.first())
    val selectedFilter: LiveData<StoFeedFilter> = _selectedFilter

    private val _showOnlyShopActivities = MutableLiveData(false)
    val showOnlyShopActivities: LiveData<Boolean> = _showOnlyShopActivities

    /**
     * Each time the factory lambda runs, it builds a new source over the same filters and
     * LiveData, so a reloaded source sees the latest selection.
     */
    val pagingData: LiveData<PagingData<StoPromotionDiggerItem>> = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false
        ),
        pagingSourceFactory = {
            StoDiggerFeedPagingSource(
                filters = filters,
                selectedFilter = selectedFilter,
                showOnlyShopActivities = showOnlyShopActivities,
                showCategoryBar = false,
                storeIds = listOf(storeId)
            )
        }).liveData
        .cachedIn(viewModelScope)

    val storeName: String?
        get() = sellerPage.value?.booth?.storeName

    /**
     * LiveData.value must be set on the main thread.
     */
    fun updateSelectedFilter(filter: StoFeedFilter) {
        _selectedFilter.value = filter
    }

    fun updateShowOnlyShopActivities(onlyShopActivities: Boolean) {
        _showOnlyShopActivities.value = onlyShopActivities
    }

    /**
     * check throws IllegalStateException when the requested class cannot take a
     * StoBoothPromotionListViewModel.
     */
    class Factory(private val parentViewModel: StoBoothViewModel) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            check(modelClass.isAssignableFrom(StoBoothPromotionListViewModel::class.java)) {
                "Can't cast ${modelClass.canonicalName} to StoBoothPromotionListViewModel" }
            @Suppress("UNCHECKED_CAST")
            return StoBoothPromotionListViewModel(
                parentViewModel.storeId,
                parentViewModel.boothPage.map { it.data }) as T
        }
    }
}

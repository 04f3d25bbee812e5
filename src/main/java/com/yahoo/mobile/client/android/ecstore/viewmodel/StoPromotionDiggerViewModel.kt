/*
 * Holds the filter, shop-activity toggle, category and tutorial state for a paged promotion feed,
 * seeded from a Bundle through DefaultValues and built by Factory. The state lives in LiveData
 * holders, and these holders are handed to each StoDiggerFeedPagingSource that the Pager creates.
 * The same filter list is used to pick the default selection and to build every paging source.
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
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoDiggerFeedPagingSource

class StoPromotionDiggerViewModel(defaultValues: DefaultValues): ViewModel() {

    /**
     * Reads the Bundle once and turns it into starting values, supplying defaults where keys are
     * missing.
     */
    class DefaultValues(args: Bundle) {
        val categoryName: String? = args.getString("categoryName")
        /**
         * A missing "categoryId" becomes "0", so this value is never null even though the LiveData
         * below allows null.
         */
        val categoryId: String = args.getString("categoryId") ?: "0"

        /**
         * Flag whether event filter is selected by default
         */
        val onlyShopActivity: Boolean = args.getBoolean("only_shop_activity")
        private val filterId: String? = args.getString("filter")
        /**
         * Returns the filter whose value equals the Bundle's "filter" string, or the first filter
         * when nothing matches, including when the key is absent; an empty list makes first()
         * throw NoSuchElementException.
         */
        fun getDefaultFilter(filters: List<StoFeedFilter>): StoFeedFilter {
            val match = filters.find { it.value == filterId }
            return match ?: filters.first()
        }
    }

    val categoryName: String? = defaultValues.categoryName
    private val filters = StoDiggerFeedPagingSource.createFilters()
    /**
     * Seeded from the same list that is given to the paging source, so a matched default is one of
     * the source's own filters.
     */
    private val _selectedFilter = MutableLiveData(defaultValues.getDefaultFilter(filters))
    val selectedFilter: LiveData<StoFeedFilter> = _selectedFilter

    private val _showOnlyShopActivities = MutableLiveData(defaultValues.onlyShopActivity)
    val showOnlyShopActivities: LiveData<Boolean> = _showOnlyShopActivities

    private val _categoryId = MutableLiveData<String?>(defaultValues.categoryId)
    val categoryId: LiveData<String?> = _categoryId

    fun updateSelectedFilter(filter: StoFeedFilter) {
        _selectedFilter.value = filter
    }

    fun updateShowOnlyShopActivities(showOnlyShopActivities: Boolean) {
        _showOnlyShopActivities.value = showOnlyShopActivities
    }

    private val _isTutorialVisible = MutableLiveData<Boolean?>()
    val isTutorialVisible: LiveData<Boolean?> = _isTutorialVisible

    fun updateTutorialVisible(boolean: Boolean) {
        _isTutorialVisible.value = boolean
    }

    /**
     * The factory runs once per paging generation and passes the LiveData holders themselves
     * rather than their current values. cachedIn keeps the loaded pages for as long as
     * viewModelScope is alive.
     */
    val pagingData: LiveData<PagingData<StoPromotionDiggerItem>> = Pager(
        config = PagingConfig(pageSize = 20, enablePlaceholders = false),
        pagingSourceFactory = { StoDiggerFeedPagingSource(filters, selectedFilter, showOnlyShopActivities, categoryId) }
    ).liveData.cachedIn(viewModelScope)

    /**
     * Builds the ViewModel from the fragment arguments, so the defaults come from the Bundle.
     */
    class Factory(private val args: Bundle): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Rejects any requested class that this ViewModel cannot satisfy, which keeps the
            // unchecked cast below sound.
            if (!modelClass.isAssignableFrom(StoPromotionDiggerViewModel::class.java)) {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to StoPromotionDiggerViewModel")
            }
            @Suppress("UNCHECKED_CAST")
            return StoPromotionDiggerViewModel(DefaultValues(args)) as T
        }
    }
}

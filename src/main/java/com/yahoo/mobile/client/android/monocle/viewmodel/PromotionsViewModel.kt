/*
 * Exposes a paged flow of promotions along with their total count. For each new paging source, the
 * Pager's factory lambda builds a PromotionPagingSource and hands it the property, the condition
 * data and the shared _total flow, so the source can publish the count that total exposes. The
 * nested Factory supplies the constructor arguments that ViewModelProvider cannot give.
 */
package com.yahoo.mobile.client.android.monocle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.network.PromotionPagingSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * This view model is used to query the list of promotion.
 *
 * @param property Defines the Property, configured by constructor.
 * @param conditionData Defines the condition for the promotion.
 */

class PromotionsViewModel(
    val property: MNCAppProperty,
    val conditionData: MNCPromotionsConditionData
) : ViewModel() {
    /**
     * This stays null until a paging source writes a count, and every source the Pager creates
     * shares it.
     */
    private val _total = MutableStateFlow<Int?>(null)
    val total: StateFlow<Int?> = _total

    /**
     * The first load is 20 items, the same size as later pages, and placeholders are off, so the
     * list holds only the items already loaded.
     */
    private val config = PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20)
    /**
     * cachedIn keeps the loaded pages in viewModelScope, so a new collector, for example after a
     * configuration change, reuses them and does not start over.
     */
    val pageFlow: Flow<PagingData<MNCPromotion>> = Pager(
        config = config,
        pagingSourceFactory = { PromotionPagingSource(property, conditionData, _total) }
    ).flow.cachedIn(viewModelScope)

    class Factory(
        private val property: MNCAppProperty,
        private val conditionData: MNCPromotionsConditionData
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom passes only for PromotionsViewModel or one of its supertypes; any
            // other class throws.
            if (modelClass.isAssignableFrom(PromotionsViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return PromotionsViewModel(property, conditionData) as T
            }

            throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
            )
        }
    }
}

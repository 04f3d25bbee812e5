/*
 * Loads a store and one of its categories for a sub-category screen and publishes them together as
 * one page through LiveData. The factory builds the view model from a search condition read out of
 * the argument bundle, and construction immediately starts the load in the view model's scope.
 * Store and category are fetched in parallel, and the page is only set once both are done. The
 * getters below read that page, so they return null or empty until loading has succeeded.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class StoStoreSubCategoryViewModel(
    val conditionData: MNCSearchConditionData
) : ViewModel() {

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoStoreSubCategoryViewModel::class.java)) {
                // A missing "search_condition" entry falls back to a default condition instead of
                // failing.
                val condition: MNCSearchConditionData =
                    BundleCompat.getParcelable(args, "search_condition", MNCSearchConditionData::class.java)
                        ?: MNCSearchConditionData()
                return StoStoreSubCategoryViewModel(condition) as T
            }
            throw IllegalStateException("Can't cast ${modelClass.canonicalName} to StoSubCategoryViewModel")
        }
    }

    class SubCategoryPage(
        val store: ECStore,
        val storeCategory: ECStoreCategory?
    )

    private val _page = MutableLiveData<SubCategoryPage>()
    val page: LiveData<SubCategoryPage> = _page

    init {
        viewModelScope.launch {
            // runCatching swallows every failure, including the missing-store exception, so on
            // error page is simply never set.
            runCatching {
                loadData()
            }
        }
    }

    private suspend fun loadData() {
        coroutineScope {
            val pStore = async {
                loadStore(conditionData)
            }
            val pCategory = async {
                loadStoreCategory(conditionData)
            }

            // A store is required: throwing here also cancels the sibling category request inside
            // coroutineScope. The category may be null.
            val store = pStore.await() ?: throw IllegalStateException("Can't load store")
            val category = pCategory.await()
            // Assigning value directly is fine because viewModelScope runs on the main dispatcher.
            _page.value = SubCategoryPage(
                store = store,
                storeCategory = category
            )
        }
    }

    private suspend fun loadStore(data: MNCSearchConditionData): ECStore? {
        // Without a seller id, no request is made and null is returned.
        val storeId = data.seller?.id ?: return null
        return ECStoreClient.getStore(storeId)
    }

    private suspend fun loadStoreCategory(data: MNCSearchConditionData): ECStoreCategory? {
        val storeId = data.seller?.id ?: return null
        // A missing category id is sent as "0".
        val categoryId = data.category?.id ?: "0"
        return ECStoreClient.getStoreCategory(storeId, categoryId)
    }

    val storeName: String?
        get() {
            return page.value?.store?.storeName
        }

    val storeId: String?
        get() {
            return page.value?.store?.storeId
        }

    val storeCategoryName: String
        get() {
            // Falls back to an empty string rather than null, unlike the other getters.
            return page.value?.storeCategory?.name ?: ""
        }

    val storeBannerImageUrl: String?
        get() {
            return page.value?.store?.largeImageUrl
        }

    @ColorInt
    fun getStyleColor(): Int? {
        // Read from the search condition rather than the page, so it is available before loading
        // finishes.
        return conditionData.uiSpec.customCategoryStyle?.gradientColorStart
    }
}

/*
 * Fetches live categories from ApiClient once, as the view model is created, and publishes them
 * through liveCategories, or publishes the failure through error. Each category with a nonzero id
 * is stored under a freshly generated view id. The category matching the one passed in through
 * Factory's bundle is remembered for later restoring. Both selection methods do nothing until the
 * load has finished.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory
import kotlinx.coroutines.launch

class AucLivePostCategorySelectFragmentViewModel(private val previousLiveCategory: ECLiveCategory?) :
    ViewModel() {

    class Factory(private val bundle: Bundle) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this view model class is built; any other requested class falls through to the
            // exception.
            if (modelClass.isAssignableFrom(AucLivePostCategorySelectFragmentViewModel::class.java)) {
                // When the bundle lacks the key, the previous category is null and nothing gets
                // restored.
                return AucLivePostCategorySelectFragmentViewModel(
                    BundleCompat.getParcelable(bundle, KEY_PREV_LIVE_CATEGORY, ECLiveCategory::class.java)
                ) as T
            }

            throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}," +
                        " please implement the create function for it"
            )
        }

        companion object {
            const val KEY_PREV_LIVE_CATEGORY = "key_prev_selected_live_category"
        }
    }

    data class SelectedLiveCategory(val viewId: Int, val liveCategory: ECLiveCategory)

    /**
     * Set only while loading, and only when a fetched id equals the previous category's id; if
     * several match, the last one wins.
     */
    private var previousSelected: SelectedLiveCategory? = null

    private val _liveCategories = MutableLiveData<SparseArray<ECLiveCategory>>()
    val liveCategories: LiveData<SparseArray<ECLiveCategory>> = _liveCategories

    private val _selectedLiveCategory = MutableLiveData<SelectedLiveCategory>()
    val selectedLiveCategory: LiveData<SelectedLiveCategory> = _selectedLiveCategory

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error

    init {
        viewModelScope.launch {
            try {
                val result = ApiClient.getLiveCategories()
                // A null category list still publishes an empty SparseArray rather than an error.
                val list = result.categories ?: emptyList()

                val sparseArray = SparseArray<ECLiveCategory>()

                list.forEach { liveCategory ->
                    if (liveCategory.id != 0) {
                        // Lookups by viewId in updateSelectedLiveCategory depend on these
                        // generated keys.
                        val viewId = View.generateViewId()
                        sparseArray.put(viewId, liveCategory)

                        // With no previous category the comparison is against null and never
                        // matches.
                        if (liveCategory.id == previousLiveCategory?.id) {
                            previousSelected =
                                SelectedLiveCategory(viewId = viewId, liveCategory = liveCategory)
                        }
                    }
                }

                // viewModelScope runs on the main dispatcher, so setting value directly is allowed
                // here.
                _liveCategories.value = sparseArray
            } catch (error: Throwable) {
                // Loading failures are published through the error LiveData.
                _error.value = error
            }
        }
    }

    fun restorePreviousSelectedCategoryIfAny() {
        previousSelected?.also {
            _selectedLiveCategory.value = it
        }
    }

    fun updateSelectedLiveCategory(viewId: Int) {
        // An unknown viewId, or a call before loading, leaves the current selection unchanged.
        liveCategories.value?.get(viewId)?.also { selectedLiveCategory ->
            _selectedLiveCategory.value =
                SelectedLiveCategory(viewId = viewId, liveCategory = selectedLiveCategory)
        }
    }
}

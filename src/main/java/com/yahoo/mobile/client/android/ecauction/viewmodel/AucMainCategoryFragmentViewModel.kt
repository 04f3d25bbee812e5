/*
 * Backs a two-level category screen whose data is exposed as LiveData. On construction it fetches
 * recommended categories and root categories at the same time and builds the first-level list,
 * putting a synthetic recommend entry first when recommendations exist. It then picks a default
 * first-level category and loads that category's second-level list. Later selections from the UI
 * go through loadSubcategories. Factory passes an optional default first-level id from the
 * fragment arguments.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.repositories.CategoryRepository
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class AucMainCategoryFragmentViewModel internal constructor(
    private val defaultL1CategoryId: String?,
    private val categoryRepository: CategoryRepository = CategoryRepository()
) : ViewModel() {

    companion object {
        private const val TAG = "AucMainCategoryFragmentViewModel"

        const val ARG_CATEGORY_L1_ID = "arg_cat_l1_id"
    }

    private val _l1Categories = MutableLiveData<List<NevecCategory>>()
    val l1Categories: LiveData<List<NevecCategory>> = _l1Categories

    private val _l2Categories = MutableLiveData<List<NevecCategory>>()
    val l2Categories: LiveData<List<NevecCategory>> = _l2Categories

    private val _selectedL1Category = MutableLiveData<NevecCategory>()
    val selectedL1Category: LiveData<NevecCategory> = _selectedL1Category

    /**
     * loadSubcategories matches this entry by identity (===), so the same lazy instance must be
     * the one placed in the first-level list.
     */
    private val recommendCategory by lazy {
        NevecCategory(
            name = string(R.string.auc_recommend_categories)
        )
    }
    private val rootCategory = NevecCategory.newRootInstance()

    /**
     * Starts true and is set false only after a network subcategory load finishes, whether it
     * succeeded or failed.
     */
    private val isLoading = MutableLiveData(true)

    /**
     * Assigned only when recommendations are non-empty, which is also the only case where the
     * recommend entry is listed.
     */
    private lateinit var recommendedCategories: List<NevecCategory>

    init {
        // Marks the busy resource as busy while isLoading is true, and only under functional
        // tests.
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource("AucMainCategoryFragmentViewModel") {
                register("isLoading").busyOn(isLoading, true)
            }
        }
        loadL1Categories()
    }

    /**
     * Returns the root categories, preceded by the recommend category when
     * recommended categories exist.
     */
    private suspend fun createRootCategories() = coroutineScope {
        val recommendCategories = async { categoryRepository.getRecommendedCategories() }
        val rootCategories = async {
            categoryRepository.getNevecSubCategories(rootCategory.categoryId) ?: emptyList()
        }

        // Both requests were started before either await, so they run concurrently; if one throws,
        // coroutineScope cancels the other and rethrows into loadL1Categories's catch.
        recommendCategories.await().let {
            val rootCategoryList = rootCategories.await()
            if (it.isNotEmpty()) {
                recommendedCategories = it
                listOf(recommendCategory, *rootCategoryList.toTypedArray())
            } else {
                rootCategoryList
            }
        }
    }

    private fun loadL1Categories() {
        viewModelScope.launch {
            try {
                val rootCategories = createRootCategories()
                // Example: a default id "12" not present in the list falls back to the first
                // entry; an empty list makes first() throw, so nothing is posted.
                val selectedCategory = defaultL1CategoryId?.let { defaultCategoryId ->
                    rootCategories.firstOrNull { it.categoryId == defaultCategoryId }
                } ?: rootCategories.first()
                _selectedL1Category.value = selectedCategory
                _l1Categories.value = rootCategories
                // Chains straight into the second-level load for the chosen entry, which sets the
                // selection again.
                loadSubcategories(selectedCategory)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    fun loadSubcategories(category: NevecCategory) {
        // The recommend entry has no server children, so it is served from the cached list without
        // a request.
        if (category === recommendCategory) {
            _selectedL1Category.value = category
            _l2Categories.value = recommendedCategories
            return
        }

        // A null or empty id returns without changing the selection.
        if (category.categoryId.isNullOrEmpty()) {
            return
        }

        _selectedL1Category.value = category
        viewModelScope.launch {
            runCatching {
                categoryRepository.getNevecSubCategories(category.categoryId)?.let {
                    // Drops alias entries, so children A, B(alias 7), C show as A and C; a null
                    // response yields an empty list.
                    _l2Categories.value = it.filter { nevecCategory ->
                        nevecCategory.aliasCategoryId.isNullOrEmpty()
                    }
                } ?: run {
                    _l2Categories.value = emptyList()
                }
            }.also {
                // also runs on both success and failure, so the loading flag is cleared either
                // way.
                isLoading.value = false
            }.onFailure { throwable ->
                throwable.printStackTrace()
            }
        }
    }

    fun onLogScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_CATEGORY_HOME, ECEventParams())
        AucFirebaseTracker.logScreenMainCategory()
    }

    /**
     * A null bundle or missing key gives a null default id, which selects the first category; any
     * other requested class makes error throw IllegalStateException.
     */
    class Factory internal constructor(private val args: Bundle?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AucMainCategoryFragmentViewModel::class.java)) {
                val defaultL1CategoryId = args?.getString(ARG_CATEGORY_L1_ID)
                @Suppress("UNCHECKED_CAST")
                return AucMainCategoryFragmentViewModel(defaultL1CategoryId) as T
            }
            error("Unsupported ViewModel class ${modelClass.canonicalName}")
        }
    }
}

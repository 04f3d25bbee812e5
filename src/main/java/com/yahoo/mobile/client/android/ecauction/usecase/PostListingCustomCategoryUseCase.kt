/*
 * Holds Compose state for the post screen's custom-category option. refreshData loads the seller's
 * custom categories once, caches them by id, then shows the name of the category whose id the
 * repository holds. The first load also records whether any categories exist.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.mutableStateOf
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.repositories.CategoryRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository

class PostListingCustomCategoryUseCase(
    private val repository: AucPostMainScreenRepository,
    private val categoryRepository: CategoryRepository = CategoryRepository()
) {

    /**
     * getCustomCategories reads this directly, so it throws if called before refreshData has
     * loaded the map.
     */
    private lateinit var customCategoryIdMap: Map<String, AucCustomCategories.CustomCategory>

    // Loads the seller's custom categories once and caches them by category id
    private suspend fun getOrInitCustomCategoriesIdMap(): Map<String, AucCustomCategories.CustomCategory> {
        if (::customCategoryIdMap.isInitialized) return customCategoryIdMap
        val ecid = AucAccountManager.getInstance().getEcid()
        // A null response is cached as an empty map, so the categories are never requested again.
        val customCategories = categoryRepository.getSellerCustomCategories(ecid)?.customCategories ?: emptyList()
        setHasCustomCategories(customCategories.isNotEmpty())
        // When two categories share an id, the last one is kept.
        return customCategories.associateBy { it.categoryId }.also { customCategoryIdMap = it }
    }

    private var hasCustomCategoriesState = mutableStateOf(false)
    private var dataState = mutableStateOf(AucPostMainScreenState.TextOption())

    private fun setData(data: AucPostMainScreenState.TextOption) {
        dataState.value = data
    }

    private fun setHasCustomCategories(hasCustomCategories: Boolean) {
        hasCustomCategoriesState.value = hasCustomCategories
    }

    fun getHasCustomCategories() = hasCustomCategoriesState.value

    fun getData() = dataState.value

    fun getCustomCategories() = customCategoryIdMap.values.toList()

    suspend fun refreshData() {
        val customCategoryId = repository.customCategoryId ?: ""
        // A null id is looked up as an empty key, and when nothing matches, the text shown stays
        // unchanged.
        val category = getOrInitCustomCategoriesIdMap()[customCategoryId] ?: return
        // Only the first field of the text option changes; its other fields keep their earlier
        // values.
        setData(getData().copy(category.name))
    }
}

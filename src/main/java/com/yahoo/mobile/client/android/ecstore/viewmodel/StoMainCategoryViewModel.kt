/*
 * Backs a two-level category browser. On creation it builds the top-level list from string-array
 * resources, with a "recommended" entry first, picks a default selection and loads that entry's
 * sub-items, all in viewModelScope. The selection, the top-level list and the sub-items are
 * published through LiveData. Network and resource work runs on Dispatchers.IO, and results are
 * assigned back on the launching context. Each coroutine prints and logs any Throwable, which
 * leaves the affected LiveData unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.TrackedCategory
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.storage.TrackedCategoryStorage
import com.yahoo.mobile.client.android.ecstore.uimodels.PopularStores
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both ids come from the Factory's Bundle. defaultL2CategoryId is only exposed here and is not
 * read inside this class.
 */
class StoMainCategoryViewModel(
    private val defaultL1CategoryId: String?,
    val defaultL2CategoryId: String?
) : ViewModel() {

    private val _l1Categories = MutableLiveData<List<Category>>()
    val l1Categories: LiveData<List<Category>>
        get() = _l1Categories

    /**
     * Typed Any? because the list mixes item kinds, for example [popular stores, category A, A's
     * sub-category container, category B, B's container].
     */
    private val _l2Categories = MutableLiveData<List<Any?>>()
    val l2Categories: LiveData<List<Any?>> get() = _l2Categories

    private val _selectedL1Category = MutableLiveData<Category>()
    val selectedL1Category: LiveData<Category> get() = _selectedL1Category

    init {
        loadL1Categories()
    }

    private fun createL1Categories(): List<Category> {
        val catIds = stringArray(R.array.sto_categories_id)
        val catNames = stringArray(R.array.sto_categories_name)
        // Mismatched arrays are truncated to the shorter one. For example, 10 ids and 9 names
        // yield 9 categories plus "recommended", so the result always has at least one entry.
        val categoryCount = Math.min(catIds.size, catNames.size)
        return mutableListOf<Category>().also { categories ->
            // Add the first one with categoryId == "recommended"
            categories.add(createRecommendedCategory())
            // Add the rest categories
            categories.addAll((0 until categoryCount).map { index ->
                Category(catIds[index], catNames[index])
            })
        }
    }

    private fun createRecommendedCategory(): Category {
        return Category("recommended", string(R.string.sto_recommended_for_you))
    }

    fun loadSubCategories(l1Category: Category) {
        // A category without an id is ignored, and neither the selection nor the sub-items change.
        val catId = l1Category.categoryId ?: return
        // The selection updates immediately, while l2Categories keeps its previous items until the
        // coroutine assigns new ones.
        _selectedL1Category.value = l1Category
        viewModelScope.launch {
            try {
                val items = if (catId == "recommended") {
                    loadRecommendedCategories()
                } else {
                    loadL2Categories(catId)
                }
                _l2Categories.value = items
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
                ECSuperFlurryTracker.logHandledException(ignore)
            }
        }
    }

    fun saveRecentL1Category() {
        val l1Cat = selectedL1Category.value ?: return
        val catId = l1Cat.categoryId ?: return
        // The synthetic "recommended" entry is never counted as a recent category.
        if (catId == "recommended") return
        viewModelScope.launch {
            try {
                // Without an active account, views are recorded under the shared "n/a" user id.
                val guid = StoAccountManager.getInstance().getActiveAccountGuid() ?: "n/a"
                val trackedCategoryDao = TrackedCategoryStorage.db.dao()
                val recentCategory = trackedCategoryDao.findById(guid, catId)
                // The count is read and then incremented. A stored count of 3 becomes 4, and a
                // missing row starts at 1.
                val category = TrackedCategory(
                    userId = guid,
                    categoryId = catId,
                    categoryName = l1Cat.name ?: "",
                    viewedCount = (recentCategory?.viewedCount ?: 0) + 1,
                    updatedAt = System.currentTimeMillis()
                )
                trackedCategoryDao.insert(category)
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
                ECSuperFlurryTracker.logHandledException(ignore)
            }
        }
    }

    private fun loadL1Categories() {
        viewModelScope.launch {
            try {
                val items = withContext(Dispatchers.IO) { createL1Categories() }
                // A null or unmatched default id falls back to the first item, "recommended".
                // first() cannot throw because createL1Categories always adds that entry.
                val selected = defaultL1CategoryId?.let { catId ->
                    items.find { it.categoryId == catId }
                } ?: items.first()
                // The selection is set before the list, and loadSubCategories then assigns the
                // same selection again.
                _selectedL1Category.value = selected
                _l1Categories.value = items
                loadSubCategories(selected)
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
                ECSuperFlurryTracker.logHandledException(ignore)
            }
        }
    }

    private suspend fun loadL2Categories(l1CategoryId: String): List<Any?> {
        return withContext(Dispatchers.IO) {
            val itemList = mutableListOf<Any?>()
            // A null response leaves itemList empty, so the sub-item list is cleared.
            ECStoreClient.getL1SubCategories(l1CategoryId)?.also { rootCategories ->
                PopularStores.parse(rootCategories)?.also { popularStores ->
                    itemList.add(popularStores)
                }
                // Elements of catL2 are processed in order, so the output keeps the server's
                // ordering.
                val catL2 = rootCategories.subCategories?.categories ?: emptyList()
                if (catL2.isNotEmpty()) {
                    val foldedCategories = mutableListOf<Category>()
                    catL2.forEach { catL3 ->
                        if (catL3.isFold) {
                            // Folded categories are gathered apart and not added to the items
                            foldedCategories.add(catL3)
                        } else {
                            // Add the L3 category followed by its sub categories when there are any
                            catL3.subCategories?.also { catL4 ->
                                if (!catL4.categories.isNullOrEmpty()) {
                                    // A category is emitted only when its sub-category container
                                    // has entries, and it is always followed directly by that
                                    // container. Categories with empty or null containers are
                                    // skipped.
                                    itemList.add(catL3)
                                    itemList.add(catL4)
                                }
                            }
                        }
                    }
                }
            }
            itemList
        }
    }

    private suspend fun loadRecommendedCategories(): List<Any?> {
        return withContext(Dispatchers.IO) {
            val itemList = mutableListOf<Any?>()
            // The whole response object is added, not its browsedSubCategories field, and only
            // when that field is non-null. Otherwise the result is empty.
            ECStoreClient.getBrowsedSubCategories()?.takeIf { rootCategory ->
                rootCategory.browsedSubCategories != null
            }?.also { browsedSubCategories ->
                itemList.add(browsedSubCategories)
            }
            itemList
        }
    }

    class Factory(private val args: Bundle?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this ViewModel type, or a supertype of it, is accepted. Any other requested
            // class fails immediately.
            if (!modelClass.isAssignableFrom(StoMainCategoryViewModel::class.java)) {
                throw IllegalStateException("Unsupported ViewModel class ${modelClass.canonicalName}")
            }
            // The cast to T is unchecked and relies on the isAssignableFrom check above. A null
            // Bundle gives null for both ids, so the default selection falls back to
            // "recommended".
            return StoMainCategoryViewModel(
                args?.getString("catL1Id"),
                args?.getString("catL2Id")
            ) as T
        }
    }
}

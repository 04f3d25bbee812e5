/*
 * Holds the state for a two-level category browser. The L1 list comes from string-array resources,
 * with a synthetic "recommended" entry put first. The L2 rows for the selected L1 entry are
 * fetched on the IO dispatcher. Creating the model starts loadL1Categories, which picks the first
 * selection and then calls loadSubCategories. The UI observes the three LiveData fields, and
 * saveRecentL1Category records how often each L1 category was viewed. Any failure in these
 * coroutines is printed and logged to YCrashManager rather than thrown.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.TrackedCategory
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.storage.TrackedCategoryStorage
import com.yahoo.mobile.client.android.ecstore.uimodels.PopularStores
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

internal class MainCategoryViewModel(
        // L1 Cateogry Id
        private val defaultL1CategoryId: String?,
        // L2 Category Id
        val defaultL2CategoryId: String?
) : ViewModel() {

    private val _l1Categories: MutableLiveData<List<Category>> = MutableLiveData()
    val l1Categories: LiveData<List<Category>> = _l1Categories

    /**
     * The rows are of mixed types: a PopularStores block, pairs of a Category header followed by
     * its subCategories object, or a browsed-categories result. Consumers must branch on the
     * runtime type.
     */
    private val _l2Categories: MutableLiveData<List<Any>> = MutableLiveData()
    val l2Categories: LiveData<List<Any>> = _l2Categories

    private val _selectedL1Category: MutableLiveData<Category> = MutableLiveData()
    val selectedL1Category: LiveData<Category> = _selectedL1Category

    init {
        loadL1Categories()
    }

    private fun createL1Categories(): List<Category> {
        val ids = stringArray(R.array.sto_categories_id)
        val names = stringArray(R.array.sto_categories_name)
        // If the two resource arrays differ in length, the longer one's extra entries are dropped.
        // For example, 10 ids and 9 names give 9 categories plus the recommended one.
        val length = min(ids.size, names.size)
        val arr = ArrayList<Category>()
        // The recommended entry is always at index 0, so the list is never empty and list.first()
        // below selects it.
        arr.add(createRecommendedCategory())
        arr.addAll((0 until length).map { Category(ids[it], names[it]) })
        return arr
    }

    private fun createRecommendedCategory(): Category {
        // The id "recommended" is the value that loadSubCategories and saveRecentL1Category test
        // for.
        return Category("recommended", string(R.string.sto_recommended_for_you))
    }

    private fun loadL1Categories() {
        viewModelScope.launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    createL1Categories()
                }

                val categoryId = defaultL1CategoryId
                // An id that is missing or unknown falls back to the first entry. For example, a
                // default of "999" that is not in the resource array selects "recommended".
                val selected = if (categoryId != null) {
                    list.find { it.categoryId == categoryId } ?: list.first()
                } else {
                    list.first()
                }
                _selectedL1Category.value = selected
                _l1Categories.value = list
                // Sets the selection again and starts the L2 fetch for it, so the L2 list follows
                // the initial selection without any UI call.
                loadSubCategories(selected)
            } catch (e: Throwable) {
                e.printStackTrace()
                YCrashManager.logHandledException(e)
            }
        }
    }

    private suspend fun loadL2Categories(l1CategoryId: String): List<Any> {
        return withContext(Dispatchers.IO) {
            val ret = ArrayList<Any>()
            // If the response is null, this returns an empty list, which clears the L2 rows.
            val l2Category = ECStoreClient.getL1SubCategories(l1CategoryId)
            if (l2Category != null) {
                val stores = PopularStores.parse(l2Category)
                if (stores != null) {
                    ret.add(stores)
                }
                val categories = l2Category.subCategories?.categories ?: emptyList()
                if (categories.isNotEmpty()) {
                    val cats = ArrayList<Category>()
                    // 顯示分類清單與L2分類
                    for (it in categories) {
                        // 添加摺疊選單
                        if (it.isFold) {
                            cats.add(it)
                        } else {
                            // 添加分類
                            it.subCategories?.let { subCats ->
                                if (!subCats.categories.isNullOrEmpty()) {
                                    // Only categories that are not folded and have a non-empty
                                    // subcategory list produce rows, each as a header followed by
                                    // its subcategories. Folded categories add nothing to ret.
                                    ret.add(it)
                                    ret.add(subCats)
                                }
                            }
                        }
                    }
                }
            }
            ret
        }
    }

    private suspend fun loadRecommendedCategories(): List<Any> {
        return withContext(Dispatchers.IO) {
            val ret = ArrayList<Any>()
            val browsedCategories = ECStoreClient.getBrowsedSubCategories()
            if (browsedCategories != null) {
                val cats = browsedCategories.browsedSubCategories
                // The wrapper is added only when it carries a non-null browsedSubCategories list;
                // otherwise the result is empty.
                if (cats != null) {
                    ret.add(browsedCategories)
                }
            }
            ret
        }
    }

    fun loadSubCategories(l1Category: Category) {
        // A category with a null id is ignored entirely, and even the selection stays unchanged.
        val l1CategoryId = l1Category.categoryId ?: return

        // The selection is updated at once, before the fetch, so l2Categories still shows the
        // previous category's rows until this coroutine finishes.
        _selectedL1Category.value = l1Category

        viewModelScope.launch {
            try {
                val subCategories = if (l1CategoryId == "recommended") {
                    loadRecommendedCategories()
                } else {
                    loadL2Categories(l1CategoryId)
                }
                // This assignment runs on viewModelScope's main dispatcher, and only the fetch
                // itself runs inside withContext(Dispatchers.IO).
                _l2Categories.value = subCategories
            } catch (e: Throwable) {
                e.printStackTrace()
                YCrashManager.logHandledException(e)
            }
        }
    }

    fun saveRecentL1Category() {
        val selected = _selectedL1Category.value ?: return
        val categoryId = selected.categoryId ?: return
        // The synthetic recommended entry is never tracked.
        if (categoryId == "recommended") return
        viewModelScope.launch {
            try {
                // Signed-out sessions all share the guid "n/a", so their counts are merged.
                val guid= ECAccountUtils.currentAccount?.guid ?: "n/a"
                val dao = TrackedCategoryStorage.db.dao()
                val finded = dao.findById(guid, categoryId)
                // The count grows from the stored row: with no row it becomes 1, and a stored 3
                // becomes 4. The time of this view is stored with it.
                val tracked = TrackedCategory(
                        guid,
                        categoryId,
                        selected.name ?: "",
                        (finded?.viewedCount ?: 0) + 1,
                        System.currentTimeMillis()
                )
                dao.insert(tracked)
            } catch (e: Throwable) {
                e.printStackTrace()
                YCrashManager.logHandledException(e)
            }
        }
    }

    class Factory(private val args: Bundle?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(MainCategoryViewModel::class.java)) {
                error("Unsupported ViewModel class ${modelClass.canonicalName}")
            }
            // Reads the "catL1Id" and "catL2Id" keys, and a missing Bundle or key gives null.
            // defaultL2CategoryId is only exposed here and is not used inside this class.
            return MainCategoryViewModel(args?.getString("catL1Id"), args?.getString("catL2Id")) as T
        }
    }
}

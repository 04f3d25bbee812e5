/*
 * Loads daily deal products for a tabbed deals screen, keeps them in one list, and answers each
 * tab's item and count queries by filtering that list on every call. updateDealsProducts fills the
 * list from the repository's today deals, appends newly MIP items, and reports through
 * dailyDealsViewState. Until a load stores a non-empty list, the tab getters return null or zero.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants.DailyDealItemCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.tracking.ShpDealsMainTracker
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDailyDealsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class ShpDealsMainViewModel(
    private var dailyDealsRepository: ShpDailyDealsRepository,
    val tracker: ShpDealsMainTracker = ShpDealsMainTracker()
) : ViewModel() {

    /**
     * Holds main products, then sub products, then newly MIP items; each load replaces it as a
     * whole.
     */
    private var dailyDealProducts: List<ShpDailyDealProduct> = listOf()

    private val _dailyDealsViewState = MutableLiveData<ShpDealsMainViewState>()
    val dailyDealsViewState: LiveData<ShpDealsMainViewState> = _dailyDealsViewState

    companion object {
        /**
         * Passes only the repository, so the tracker keeps its default; the cast is unchecked
         * because every requested class receives this view model.
         */
        fun provideFactory(
            dailyDealsRepository: ShpDailyDealsRepository,
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return ShpDealsMainViewModel(
                        dailyDealsRepository
                    ) as T
                }
            }
        }
    }

    /**
     * Tab 0 and any index outside 1 to 4 map to the default category, which shows every product;
     * for example, tab 3 gives the 3C category.
     */
    private fun convertDealItemCategoryFromTabIndex(tabIndex: Int): DailyDealItemCategory {
        return when (tabIndex) {
            1 -> DailyDealItemCategory.CATEGORY_8H
            2 -> DailyDealItemCategory.CATEGORY_FASHION
            3 -> DailyDealItemCategory.CATEGORY_3C
            4 -> DailyDealItemCategory.CATEGORY_LIFE
            else -> DailyDealItemCategory.CATEGORY_DEFAULT
        }
    }

    /**
     * The 8H tab selects products by fast delivery rather than by the product's own category.
     */
    private fun getDailyDealProductList(itemCategory: DailyDealItemCategory): List<ShpDailyDealProduct> {
        return if (dailyDealProducts.isEmpty()) {
            listOf()
        } else {
            dailyDealProducts.filter { product ->
                when (itemCategory) {
                    DailyDealItemCategory.CATEGORY_DEFAULT -> true
                    DailyDealItemCategory.CATEGORY_8H -> product.isFastDelivery
                    else -> product.dailyDealItemCategory == itemCategory
                }
            }
        }
    }

    private suspend fun updateNewlyMIP(dailyDealProducts: List<ShpDailyDealProduct>) {
        withContext(Dispatchers.IO) {
            // Takes only the first emission of the repository flow and drops flagged items; any
            // failure adds nothing to the today deals.
            val newlyMips = runCatching {
                dailyDealsRepository.getNewlyMipItems().first().filter { !it.isNeedFilterOut }
            }.getOrDefault(listOf())
            // Runs on the IO dispatcher, so the state is posted rather than set.
            this@ShpDealsMainViewModel.dailyDealProducts = mutableListOf<ShpDailyDealProduct>().apply {
                addAll(dailyDealProducts)
                addAll(newlyMips)
            }
            _dailyDealsViewState.postValue(ShpDealsMainViewState.NotifyDailyDealsLoaded)
        }
    }

    /**
     * Returns null when nothing is loaded or position is past the filtered list, because
     * runCatching turns the index error into null; for example, three fast delivery products and
     * position 3 give null.
     */
    fun getDailyDealProducts(tabIndex: Int, position: Int) = if (dailyDealProducts.isEmpty()) {
        null
    } else {
        val itemCategory = convertDealItemCategoryFromTabIndex(tabIndex)
        runCatching {
            val dailyDealProductList = getDailyDealProductList(itemCategory)
            dailyDealProductList[position]
        }.getOrNull()
    }

    fun getDailyDealProductsItemCounts(tabIndex: Int) = if (dailyDealProducts.isEmpty()) {
        0
    } else {
        val itemCategory = convertDealItemCategoryFromTabIndex(tabIndex)
        val dailyDealProductList = getDailyDealProductList(itemCategory)
        dailyDealProductList.size
    }

    fun updateDealsProducts(forceUpdate: Boolean) {
        // Reuses a loaded list unless forced; an empty list always triggers a reload.
        if (dailyDealProducts.isNotEmpty() && !forceUpdate) return
        viewModelScope.launch {
            // Any failure while fetching or flattening yields an empty list, which leads to the
            // clearing branch below.
            val dailyDealProducts = runCatching {
                withContext(Dispatchers.IO) {
                    val todayDeals =
                        dailyDealsRepository.getTodayDeals(forceUpdate)
                    mutableListOf<ShpDailyDealProduct>().apply {
                        val mainProductList = mutableListOf<ShpDailyDealProduct>()
                        val subProductList = mutableListOf<ShpDailyDealProduct>()
                        // Two day entries with mains A and B and subs a1 and b1 give A, B, a1, b1.
                        todayDeals?.todayDeals.orEmpty().forEach {
                            it.mainProduct?.let { mainProduct ->
                                if (!mainProduct.isNeedFilterOut) {
                                    mainProductList.add(mainProduct)
                                }
                            }
                            it.subProducts.orEmpty().forEach { subProduct ->
                                if (!subProduct.isNeedFilterOut) {
                                    subProductList.add(subProduct)
                                }
                            }
                        }
                        addAll(mainProductList)
                        addAll(subProductList)
                    }
                }
            }.getOrDefault(listOf())

            if (dailyDealProducts.isNotEmpty()) {
                updateNewlyMIP(dailyDealProducts)
            } else {
                this@ShpDealsMainViewModel.dailyDealProducts = listOf()
                // viewModelScope runs on the main dispatcher, so the state can be set directly
                // here.
                _dailyDealsViewState.value = ShpDealsMainViewState.NotifyDailyDealsLoaded
            }

            // Requested after the loaded state has been set or posted in both branches.
            _dailyDealsViewState.postValue(ShpDealsMainViewState.CheckShouldScrollToCenterPosition)
        }
    }

}

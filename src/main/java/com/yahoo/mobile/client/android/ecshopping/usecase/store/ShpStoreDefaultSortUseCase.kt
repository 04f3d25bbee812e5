package com.yahoo.mobile.client.android.ecshopping.usecase.store

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomDefaultFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * Applies a store's default sort to search conditions.
 */
class ShpStoreDefaultSortUseCase {

    /**
     * Apply default sort to the search ui from the info given by store
     *
     * @param conditionData the search conditions to update
     * @param displayInfo the store's display info holding the sort settings
     */
    fun applyDefaultSortForSearch(
        conditionData: MNCSearchConditionData,
        displayInfo: ShpStore.StoreDisplayInfo
    ): Unit = with(displayInfo) {
        // Only these four sort-by and order pairs are recognized. For example, "price" with "desc"
        // gives the descending price sort, while "price" with any other order gives null.
        val sortId = when {
            searchBrowseSortBy == "price" && searchBrowseSortOrder == "asc" ->
                R.id.ymnc_filter_sort_price_asc

            searchBrowseSortBy == "price" && searchBrowseSortOrder == "desc" ->
                R.id.ymnc_filter_sort_price_desc

            searchBrowseSortBy == "sc_salerank" && searchBrowseSortOrder == "desc" ->
                R.id.ymnc_filter_sort_sales_volume

            searchBrowseSortBy == "createtime" && searchBrowseSortOrder == "desc" ->
                R.id.ymnc_filter_sort_publish_desc

            else -> null
        }

        // With no match, the conditions are left untouched.
        if (sortId != null) {
            // The same sort id goes into both the custom default set and the active filter set.
            conditionData.customDefaultFilterSet =
                MNCCustomDefaultFilterSet.buildCustomDefaultFilterSet {
                    setSort(sortId)
                }
            conditionData.filterSet.setSort(MNCUiFilter.buildUiFilter(sortId))
        }
    }

    companion object {
        private const val TAG = "ShpStoreDefaultSortUseCase"
    }
}

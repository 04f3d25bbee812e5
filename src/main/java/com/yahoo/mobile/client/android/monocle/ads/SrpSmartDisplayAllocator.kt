package com.yahoo.mobile.client.android.monocle.ads

import com.yahoo.mobile.client.android.monocle.adapter.ProductListAdapter
import com.yahoo.mobile.client.android.monocle.fragment.utils.MNCSmartCollectionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollection
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionThemeSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Class for allocating Smart Display Native Ad
 */
class SrpSmartDisplayAllocator {
    private var conditionData: MNCSearchConditionData? = null
    private var searchResult: MNCSearchResult? = null
    private var browsedPosition: Int? = null
    private var browsedProduct: MNCProduct? = null
    /**
     * Each theme set can be used at most once per search result, because pollMatchedThemeOrNull
     * removes it when it is used.
     */
    private val matchedThemeSets: MutableList<MNCSmartCollectionThemeSet> = mutableListOf()
    // Holds IDs of browsed products after which a native ad has been inserted
    private val insertedProductIds: MutableSet<String> = mutableSetOf()

    /**
     * The themes are refilled for each new result. insertedProductIds is not cleared here, so a
     * product that already got an ad stays blocked across results.
     */
    fun setSearchResultData(conditionData: MNCSearchConditionData, result: MNCSearchResult) {
        this.conditionData = conditionData
        this.searchResult = result

        matchedThemeSets.clear()
        matchedThemeSets.addAll(MNCSmartCollectionDataManager.getMatchedThemeSets(result) ?: emptyList())
    }

    fun setBrowsedItem(position: Int, product: MNCProduct) {
        this.browsedPosition = position
        this.browsedProduct = product
    }

    fun resetBrowsedItem() {
        this.browsedPosition = null
        this.browsedProduct = null
    }

    /**
     * Try insert a Smart Display Native Ad to the adapter
     */
    internal fun insertNativeAds(adapter: ProductListAdapter) {
        // Returning if no condition data
        val conditionData: MNCSearchConditionData = conditionData ?: return
        // Returning if the user has not just browsed a product
        var browsedPosition: Int = browsedPosition ?: return
        val browsedProduct: MNCProduct = browsedProduct ?: return
        // Returning if Smart Collection feature is not available
        if (!conditionData.uiSpec.showSmartCollection) return
        // Returning if there is no themes matched
        if (matchedThemeSets.isEmpty()) return
        // Returning if we are not in search result.
        // It includes category browsing, seller browsing, store browsing, or cluster browsing.
        if (conditionData.isInCategoryOrCluster) return
        if (conditionData.isInStoreOrSeller) return

        // Returning if a native ad has already been inserted for the browsed product
        if (insertedProductIds.contains(element = browsedProduct.id)) return
        // Returning if there is no matched theme product tag
        val themeSet: MNCSmartCollectionThemeSet = pollMatchedThemeOrNull(browsedProduct) ?: return
        // Insert the native ad
        val nativeAd: MNCProduct = createSmartCollectionDd(themeSet)
        // The ad goes right after the browsed item. For example, a browsed item at 4 puts the ad
        // at 5.
        browsedPosition++
        adapter.add(browsedPosition, nativeAd)
        adapter.notifyItemInserted(browsedPosition)
        // In grid mode, inserting an item shifts every later item to another cell, so their
        // decorations must be rebound.
        if (adapter.displayMode == MNCDisplayMode.Grid) {
            updateItemDecoration(adapter, browsedPosition)
        }
        // The id is recorded only after an ad was actually inserted.
        insertedProductIds.add(element = browsedProduct.id)
    }

    private fun createSmartCollectionDd(themeSet: MNCSmartCollectionThemeSet): MNCProduct {
        return MNCProduct.Builder()
                .setId("smart_collection_dd")
                .setSmartCollection(
                        smartCollection = MNCSmartCollection(
                                themeSets = listOf(themeSet)
                        )
                )
                .build()
    }

    /**
     * Find a SmartCollectionThemeSet from matchedThemeSets and remove it from matchedThemeSets.
     * The priority of themes is decided by the order of product tag.
     */
    private fun pollMatchedThemeOrNull(product: MNCProduct): MNCSmartCollectionThemeSet? {
        // Tag order sets priority. With tags [a, b] and themes for b and a both matched, the theme
        // for a is returned.
        val appearedTags: List<String> = product.productTags
        for (tag in appearedTags) {
            val nextThemeIndex = matchedThemeSets.indexOfFirst { tag == it.themeKey }
            if (nextThemeIndex >= 0) return matchedThemeSets.removeAt(nextThemeIndex)
        }
        return null
    }

    private fun updateItemDecoration(adapter: ProductListAdapter, insertPosition: Int) {
        val itemCount: Int = adapter.itemCount
        // If the ad is the last item, no later items need rebinding.
        if (insertPosition + 1 >= itemCount) return
        // For example, with itemCount 10 and the ad at 5, items 6 to 9 are rebound, a count of 4.
        adapter.notifyItemRangeChanged(insertPosition + 1, (itemCount - insertPosition - 1).coerceAtLeast(0))
    }
}

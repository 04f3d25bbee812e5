/*
 * Builds the category sales-chart section: it fetches the hot-sale best-seller categories for the
 * given ids, loads each category's products, and wraps the result in a single sales-charts UI
 * model. A snapshot of the collected product ids is handed to the conversion alongside the
 * products. Any failure along the way makes the whole section an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsSalesChartsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toDsBestSellersProductsUIModels

/**
 * The category sales chart
 */
class ShpCategorySalesChartsTask(
        private val discoveryStreamRepository: ShpDiscoveryStreamRepository,
        private val categoryIds: String
) : ShpTask<List<ShpDiffAbleUiModel>> {

    companion object {
        private const val TAG = "ShpCategorySalesChartsTask"
    }

    override suspend fun load(): List<ShpDiffAbleUiModel> {
        return try {
            loadCategorySalesCharts()
        } catch (throwable: Throwable) {
            // Any throwable from the fetches or the conversion ends up here, so the caller gets no
            // section instead of an error.
            emptyList()
        }
    }

    private suspend fun loadCategorySalesCharts(): List<ShpDiffAbleUiModel> {
        val productCollections = ShpCollectionManager.productCollection.createItemsSnapshot()
        // Only the ids of the collected products are kept, as a set, for the conversion.
        val productCollectionsMap = productCollections.map { it.id }.toSet()
        val categorySales = discoveryStreamRepository.getCategoryHotSale(categoryIds)
        // Products are requested one best seller at a time, in order. A missing cid is sent as an
        // empty string and missing products become an empty list, so this list keeps one entry per
        // best seller.
        val categoryProductsList = categorySales.bestSellers?.map { bestSeller ->
            discoveryStreamRepository.getBestSaleProducts(bestSeller.cid ?: "")?.products.orEmpty()
        } ?: emptyList()
        // Best sellers without a cid are dropped here, so this list can be shorter than the
        // product list built above.
        val salesChartCategories = categorySales.bestSellers?.filter { bestSeller ->
            bestSeller.cid != null
        }?.map { bestSeller ->
            ShpSalesChartsCategoriesUIModel(bestSeller.title ?: "", bestSeller.cid ?: "")
        }
        val dsBestSellersProductsUIModels = categorySales.toDsBestSellersProductsUIModels(categoryProductsList, productCollectionsMap,
                salesChartCategories ?: emptyList())
        // Each model gets a reference to the complete list, so every item can reach its siblings.
        dsBestSellersProductsUIModels.forEach { it.dsSalesChartsItemUiModels = dsBestSellersProductsUIModels }
        return listOf(ShpDsSalesChartsUiModel(dsBestSellersProductsUIModels, R.string.shp_sales_charts_category))
    }

}

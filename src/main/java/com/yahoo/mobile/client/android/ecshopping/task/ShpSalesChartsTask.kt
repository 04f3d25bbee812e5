/*
 * Builds the single sales-charts module for the discovery stream. It combines the popular items
 * with the best-selling products of each category, marked against the ids in the product
 * collection. load wraps the building so that any throwable is logged and turns into an empty
 * list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsSalesChartsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsSalesChartsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toDsBestSellersProductsUIModels
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpSalesChartsTask(private val discoveryStreamRepository: ShpDiscoveryStreamRepository) :
    ShpTask<List<ShpDiffAbleUiModel>> {

    /**
     * Callers get either a list with one module or an empty list, never an exception.
     */
    override suspend fun load(): List<ShpDiffAbleUiModel> {
        return try {
            val salesChartsList = loadSalesCharts()
            return salesChartsList
        } catch (exception: Throwable) {
            ShpSplunkTracker.logThrowableError("salesChart", exception)
            emptyList()
        }
    }

    private suspend fun loadSalesCharts(): List<ShpDiffAbleUiModel> {
        val productCollection = ShpCollectionManager.productCollection
        // The ids of the collected products, taken once so that every model is checked against the
        // same snapshot.
        val sidItemsMap = productCollection.createItemsSnapshot().map { it.id }.toSet()
        val showAllTitle = string(R.string.shp_sales_charts_comprehensive)

        // The overall tab shows up to SALES_CHARTS_SHOW_PRODUCTS_COUNT (7) popular items.
        val popularItems = discoveryStreamRepository.getPopularItems(
            limit = SALES_CHARTS_SHOW_PRODUCTS_COUNT,
            l1Limit = 0
        )?.popularItems.orEmpty()
        // Requests up to 20 best-seller categories.
        val categoryResponse = discoveryStreamRepository.getBestSellers(
            count = 20
        )
        val bestSellers = categoryResponse?.bestSellers
        // One product request per category that has a cid, made one after another in category
        // order. Any missing response becomes an empty list, so the indexes stay lined up with the
        // categories.
        val productsResponse = bestSellers
            ?.filter { it.cid != null }
            ?.map {
                val cid = it.cid.orEmpty()
                discoveryStreamRepository.getBestSaleProducts(cid)
                    ?.products.orEmpty()
            }.orEmpty()

        val categoryList = mutableListOf<ShpSalesChartsCategoriesUIModel>()
        // The overall entry uses id "-1" and always comes first. The filtered categories follow in
        // the same order as productsResponse.
        categoryList.add(
            ShpSalesChartsCategoriesUIModel(
                showAllTitle,
                "-1"
            )
        )
        categoryList.addAll(
            bestSellers
                ?.filter { it.cid != null }
                ?.map {
                    ShpSalesChartsCategoriesUIModel(
                        it.title.orEmpty(),
                        it.cid.orEmpty()
                    )
                }.orEmpty()
        )

        val categoryPopularUIModel =
            ShpDsSalesChartsItemUiModel.fromPopularItem(
                "-1",
                showAllTitle,
                popularItems,
                sidItemsMap,
                categoryList
            )

        val categoryProductList = categoryResponse
            ?.toDsBestSellersProductsUIModels(
                productsResponse,
                sidItemsMap,
                categoryList,
                true
            ).orEmpty()

        // The popular model comes first, followed by the models for each category.
        val mixList = mutableListOf<ShpDsSalesChartsItemUiModel>()
        mixList.add(categoryPopularUIModel)
        mixList.addAll(categoryProductList)
        // Every item holds a reference to this one list, itself included, so any item can reach
        // all of its siblings.
        mixList.forEach {
            it.dsSalesChartsItemUiModels = mixList
        }

        val salesChartsModules = ShpDsSalesChartsUiModel(
            mixList,
            R.string.shp_sales_charts_for_you
        )

        // All charts go into one module, so the result has one element.
        return listOf(salesChartsModules)
    }

    companion object {
        const val SALES_CHARTS_PRODUCTS_COUNT = 3
        const val SALES_CHARTS_SHOW_PRODUCTS_COUNT = 7
        private const val SALES_CHARTS_MORE_PRODUCTS_COUNT = 4
    }
}

/*
 * Builds the list of sales-chart category tabs and publishes it through LiveData.
 * generateBestSellers starts from the caller's categories and falls back to a single
 * "comprehensive" entry with cid "-1". When that is the only entry, it appends categories taken
 * from a best-sellers request.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.salescharts.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsSalesChartsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch

class ShpSalesChartsViewModel(val shoppingClient: ShpShoppingClient) : ViewModel() {

    private val _bestSellersCategories = MutableLiveData<List<ShpSalesChartsCategoriesUIModel>>()
    val bestSellersCategories: LiveData<List<ShpSalesChartsCategoriesUIModel>> =
        _bestSellersCategories

    private suspend fun getBestSellers(): List<ShpDsSalesChartsItemUiModel> {
        // Requests 20 best sellers; an unavailable result or a null list yields an empty list, so
        // nothing is appended.
        val result = shoppingClient.getBestSellers(20, false)
        return if (result.isAvailable()) {
            result.bestSellers.orEmpty().map {
                ShpDsSalesChartsItemUiModel.fromBestSeller(it, emptyList(), emptySet(), 0, emptyList())
            }
        } else {
            emptyList()
        }
    }

    fun generateBestSellers(defaultSellers: List<ShpSalesChartsCategoriesUIModel>?) {
        viewModelScope.launch {
            val bestSellersCategories = mutableListOf<ShpSalesChartsCategoriesUIModel>()

            bestSellersCategories.addAll(defaultSellers.orEmpty())

            if (bestSellersCategories.isEmpty()) {
                // add default comprehensive
                bestSellersCategories.add(
                    ShpSalesChartsCategoriesUIModel(
                        string(R.string.shp_sales_charts_comprehensive),
                        "-1"
                    )
                )
            }

            // Runs only for a lone "-1" entry, whether it came from the fallback or from the
            // caller. For example, input [A] skips the request, while null input gives
            // "comprehensive" followed by one tab per best seller's title and cid.
            if (bestSellersCategories.size == 1 && bestSellersCategories[0].cid == "-1") {
                getBestSellers()
                    .map { ShpSalesChartsCategoriesUIModel(it.title, it.cid) }
                    .also { bestSellersCategories.addAll(it) }
            }

            // Set from viewModelScope, which runs on the main thread, and toList publishes a copy
            // so observers never see the mutable builder.
            _bestSellersCategories.value = bestSellersCategories.toList()
        }
    }

}

/*
 * Builds the list of sales-chart categories and publishes it as LiveData. generateBestSellers
 * launches a coroutine in viewModelScope that either copies the caller's items or, for a null or
 * empty list, starts from a single placeholder entry. Only when the list is that lone placeholder
 * does it suspend on loadBestSellers, which queries the shopping client. The finished list is set
 * on _bestSellers, and observers read it through bestSellers.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.salescharts.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class SalesChartsViewModel(val shoppingClient: ECShoppingClient) : ViewModel() {

    private val _bestSellers: MutableLiveData<List<DsSalesChartsItemUiModel>> = MutableLiveData()
    val bestSellers: LiveData<List<DsSalesChartsItemUiModel>> = _bestSellers

    fun generateBestSellers(uiModels: List<DsSalesChartsItemUiModel>?) {
        viewModelScope.launch {
            val bestSellers = mutableListOf<DsSalesChartsItemUiModel>().apply {
                if (!uiModels.isNullOrEmpty()) {
                    addAll(uiModels)
                } else {
                    // "-1" marks the comprehensive placeholder entry
                    add(DsSalesChartsItemUiModel(
                        "-1",
                        string(R.string.shp_sales_charts_comprehensive),
                        null
                    ))
                }
            }
            // This also holds when the caller passes exactly one item whose cid is "-1", and a
            // list of two or more items is never extended. Example: null input gives
            // [placeholder], and the loaded items are appended after it.
            if (ArrayUtils.getLengthSafe(bestSellers) == 1 && bestSellers[0].cid == "-1") {
                // Only the placeholder is present, so load best sellers from the shopping service.
                val loadedBestSellers = loadBestSellers()
                bestSellers.addAll(loadedBestSellers)
            }
            _bestSellers.value = bestSellers.toList()
        }
    }

    private suspend fun loadBestSellers(): List<DsSalesChartsItemUiModel> {
        val result = try {
            shoppingClient.getBestSellers(
                count = 20,
                topSales = false
            ).await().takeIf { it.isAvailable() }
        } catch (exception: Throwable) {
            null
        }

        // A thrown error or an unavailable response yields an empty list, so the published list
        // then holds only the placeholder.
        return result?.bestSellers?.map(DsSalesChartsItemUiModel.Companion::fromBestSeller) ?: emptyList()
    }

}

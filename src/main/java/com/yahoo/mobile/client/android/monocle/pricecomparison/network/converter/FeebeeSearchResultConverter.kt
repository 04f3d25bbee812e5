/*
 * Turns one FeebeeSearchResult into an MNCPriceCompareResult through toPriceCompareResult, where
 * each private helper derives one field of the builder. Missing lists become empty lists and
 * missing counts fall back to 0. The offset is handed only to FeebeeProductConverter. The
 * condition data is read only when the total product count has to be summed from provider
 * statistics.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.network.converter

import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceRange
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCProvider
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeSearchResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

internal class FeebeeSearchResultConverter(
    private val feebeeSearchResult: FeebeeSearchResult,
    private val offset: Int = 0,
    private val conditionData: MNCPartnerSearchConditionData = MNCPartnerSearchConditionData()
) {

    /**
     * A bound that is missing or not an integer becomes -1, so a range of "100" to "abc" turns
     * into (100, -1).
     */
    private fun convertPriceRanges(): List<MNCPriceRange> {
        return feebeeSearchResult.priceRanges?.map {
            MNCPriceRange(
                it.minPrice?.toIntOrNull() ?: -1,
                it.maxPrice?.toIntOrNull() ?: -1
            )
        } ?: emptyList()
    }

    /**
     * The general total is preferred, then the number of returned products, then 0.
     */
    private fun convertProductCount(): Int {
        return feebeeSearchResult.generalProductTotalCount
            ?: feebeeSearchResult.products?.size ?: 0
    }

    private fun convertProducts(): List<MNCPriceCompareProduct> {
        return FeebeeProductConverter().convertProducts(
            feebeeSearchResult.products ?: emptyList(),
            offset,
            feebeeSearchResult.minPrice
        )
    }

    private fun convertProviders(): List<MNCProvider> {
        return feebeeSearchResult.providerStatistics?.map {
            MNCProvider(
                it.id,
                it.name
            )
        } ?: emptyList()
    }

    /**
     * An explicit productCount wins. Otherwise the count is summed from provider statistics, and
     * it is 0 when those are absent.
     */
    private fun convertTotalProductCount(): Int {
        feebeeSearchResult.productCount?.let {
            return it
        }
        val providerStatistics = feebeeSearchResult.providerStatistics ?: return 0

        val selectedProviders = conditionData.filterSet.getProviders().map {
            it.value
        }
        // With no provider filter every provider counts. With a filter only the selected ids are
        // summed, and ids missing from the statistics add 0: stats A=3, B=5 with B and C selected
        // gives 5.
        return if (selectedProviders.isEmpty()) {
            providerStatistics.sumOf {
                it.productCount
            }
        } else {
            // For duplicate provider ids, associate keeps the last entry's count.
            val providerMap = providerStatistics.associate {
                it.id to it.productCount
            }

            selectedProviders.sumOf { providerMap[it] ?: 0 }
        }
    }

    fun toPriceCompareResult(): MNCPriceCompareResult {
        return MNCPriceCompareResult.buildResult {
            setTitle(feebeeSearchResult.title)
            setImage(feebeeSearchResult.image)

            setProductCount(convertProductCount())
            setMinPrice(feebeeSearchResult.minPrice)
            setMaxPrice(feebeeSearchResult.maxPrice)
            setProducts(convertProducts())
            setProviders(convertProviders())

            setTotalProductCount(convertTotalProductCount())
            setPriceRanges(convertPriceRanges())
        }
    }
}

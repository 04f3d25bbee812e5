/*
 * Fetches price comparison products and keeps only chart-type entries, capped at eight. It emits
 * one UI module only when at least two remain. Errors and null responses give an empty list.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.internal.PriceComparisonUIModule
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct

class PriceComparisonTask : Task<List<PriceComparisonUIModule>> {
    override suspend fun execute(): List<PriceComparisonUIModule> {
        val priceChartProducts = try {
            ApiClient.getPriceComparison()
                ?.products
                ?.filter { it.type == MNCPriceCompareProduct.Type.Chart }
                ?.take(8)
                ?.takeIf { it.size >= 2 }
        } catch (e: Throwable) {
            null
        } ?: emptyList()

        return if (priceChartProducts.isEmpty()) {
            emptyList()
        } else {
            listOf(PriceComparisonUIModule(700, priceChartProducts))
        }
    }
}

/*
 * Passes a price range to the filter builder, filling in either missing bound from the
 * initializer's defaults.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.filters.FilterDialogInitializer
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal class PriceRangeFilterBuilder(private val minPrice: Int?, private val maxPrice: Int?, private val initializer: FilterDialogInitializer) : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        // Each bound is resolved on its own, so minPrice 100 with a null maxPrice gives 100 and
        // defaultMaxPrice.
        filter.priceRange(minPrice ?: initializer.defaultMinPrice, maxPrice ?: initializer.defaultMaxPrice)
    }
}

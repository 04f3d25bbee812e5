/*
 * Fills a LazyGridScope with one cell per product, each drawn by MNCItem with a fresh default
 * MNCSearchConditionData and the shared click callback.
 */
package com.yahoo.mobile.client.android.ecauction.composable.imageSearch

import androidx.compose.foundation.lazy.grid.LazyGridScope

import com.yahoo.mobile.client.android.monocle.compose.ui.MNCItem
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal class MultipleConditionProductsContent(
    private val products: List<MNCProduct>,
    private val onSearchResultClick: (MNCProduct) -> Unit,
) : (LazyGridScope) -> Unit {
    @Suppress("NOTHING_TO_INLINE")
    override fun invoke(
        lazyGridScope: LazyGridScope,
    ) {
        // The count is taken from products.size when this runs, and contentType returns null for
        // every cell, so all cells share one content type.
        lazyGridScope.items(
            count = products.size,
            contentType = { null },
        ) { index ->
            MNCItem(
                conditionData = MNCSearchConditionData(),
                product = products[index],
                onProductClick = onSearchResultClick,
            )
        }
    }
}

/*
 * Draws one lazy-grid cell for the product at the given index with MNCItem, passing a fresh
 * default MNCSearchConditionData and the shared click callback.
 */
package com.yahoo.mobile.client.android.ecauction.composable.imageSearch

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.monocle.compose.ui.MNCItem
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Each cell shows its image at 168.dp, unlike the multiple-condition content, which passes no width.
 */
internal class OneConditionProductItem(
    private val products: List<MNCProduct>,
    private val onSearchResultClick: (MNCProduct) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    /**
     * The LazyGridItemScope argument is not used; only index matters, and an index outside
     * products throws from the list lookup.
     */
    @Composable
    override fun invoke(

        lazyGridItemScope: LazyGridItemScope,
        index: Int,
    ) {
        MNCItem(
            conditionData = MNCSearchConditionData(),
            product = products[index],
            imageSize = 168.dp,
            onProductClick = onSearchResultClick,
        )
    }
}

/*
 * Renders one row of the paged promotion list. It looks up the promotion at the given index in
 * LazyPagingItems and reads the property and condition data from PromotionsViewModel. It passes
 * these, with both click callbacks, to PromotionItem and then draws a 1 dp divider beneath it. The
 * extension function builds the class and invokes it with its own scope and the index.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.yahoo.mobile.client.android.monocle.compose.theme.MNCTheme
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.viewmodel.PromotionsViewModel

internal class PromotionListItem(
    private val pagingItems: LazyPagingItems<MNCPromotion>,
    private val viewModel: PromotionsViewModel,
    private val onPromotionClick: (MNCPromotion, Int) -> Unit,
    private val onProductClick: (MNCPromotion, MNCProduct, Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing LazyPagingItems tells Paging which item was accessed so it can load further
        // pages. It returns null for a placeholder that is not loaded yet; in that case nothing is
        // drawn, not even the divider.
        val promotion = pagingItems[index] ?: return
        val property = viewModel.property
        val conditionData = viewModel.conditionData
        PromotionItem(
            property = property,
            conditionData = conditionData,
            promotion = promotion,
            position = index,
            onPromotionClick = onPromotionClick,
            onProductClick = onProductClick,
        )
        Divider(
            thickness = 1.dp,
            color = MNCTheme.colors.singleLineSecondary
        )
    }
}

/**
 * Draws promotion [index] of the paged list.
 */
@Composable
internal fun LazyItemScope.PromotionsScreenItem(
    pagingItems: LazyPagingItems<MNCPromotion>,
    viewModel: PromotionsViewModel,
    onPromotionClick: (MNCPromotion, Int) -> Unit,
    onProductClick: (MNCPromotion, MNCProduct, Int) -> Unit,
    index: Int,
) {
    PromotionListItem(pagingItems, viewModel, onPromotionClick, onProductClick)(this, index)
}

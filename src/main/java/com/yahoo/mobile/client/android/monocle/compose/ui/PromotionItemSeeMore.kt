/*
 * Draws the see-more tile for one promotion: the extension function builds a PromotionItemSeeMore
 * and invokes it with its own scope. The tile's click is a PromotionItemSeeMoreClick that reports
 * the promotion and its position to onPromotionClick.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

internal class PromotionItemSeeMore(
    private val onPromotionClick: (MNCPromotion, Int) -> Unit,
    private val promotion: MNCPromotion,
    private val position: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SeeMoreItem(
            modifier = Modifier.Companion.size(
                width = 100.dp,
                height = 214.dp
            ),
            onClick = PromotionItemSeeMoreClick(
                onPromotionClick = onPromotionClick,
                promotion = promotion,
                position = position,
            )
        )
    }
}

/**
 * Draws the "see more" tile that ends a promotion's product row.
 */
@Composable
internal fun LazyItemScope.promotionItemMore(
    onPromotionClick: (MNCPromotion, Int) -> Unit,
    promotion: MNCPromotion,
    position: Int,
) {
    PromotionItemSeeMore(onPromotionClick, promotion, position)(this)
}

package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.toSearchConditionData

/**
 * Draws one product from a promotion's product row. The position it passes on is the promotion's
 * list position, not the product index.
 */
internal class PromotionProductItem(
    private val products: List<MNCProduct>,
    private val conditionData: MNCPromotionsConditionData,
    private val onProductClick: (MNCPromotion, MNCProduct, Int) -> Unit,
    private val promotion: MNCPromotion,
    private val position: Int,
) : @Composable (scope: LazyItemScope, index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within products. An index out of range throws here.
        val product = products[index]
        MNCItem(
            conditionData = conditionData.toSearchConditionData(),
            item = product,
            onClick = PromotionItemProductClick(
                onProductClick = onProductClick,
                promotion = promotion,
                position = position,
            )
        )
    }
}

/*
 * Draws one product of a promotion's product list: the extension function builds a
 * PromotionProductItem and invokes it. That picks the product by index, converts the promotion
 * condition data to search condition data, and gives MNCItem a click handler bound to the
 * promotion and its position.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.toSearchConditionData

internal class PromotionProductItem(
    private val products: List<MNCProduct>,
    private val conditionData: MNCPromotionsConditionData,
    private val onProductClick: (MNCPromotion, MNCProduct, Int) -> Unit,
    private val promotion: MNCPromotion,
    private val position: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within products, or List.get throws IndexOutOfBoundsException, so the
        // row's item count has to come from this same list.
        val product = products[index]
        MNCItem(
            conditionData = conditionData.toSearchConditionData(),
            product = product,
            onProductClick = PromotionItemProductClick(
                onProductClick = onProductClick,
                promotion = promotion,
                position = position,
            )
        )
    }
}

/**
 * Draws product [index] of a promotion's product row.
 */
@Composable
internal fun LazyItemScope.promotionItemProduct(
    products: List<MNCProduct>,
    conditionData: MNCPromotionsConditionData,
    onProductClick: (MNCPromotion, MNCProduct, Int) -> Unit,
    promotion: MNCPromotion,
    position: Int,
    index: Int,
) {
    PromotionProductItem(products, conditionData, onProductClick, promotion, position)(this, index)
}

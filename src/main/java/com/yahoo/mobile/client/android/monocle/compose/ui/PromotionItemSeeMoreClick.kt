/*
 * Binds a promotion and its position to the two-argument callback, giving a no-argument handler
 * that fits a plain onClick parameter.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

internal class PromotionItemSeeMoreClick(
    private val onPromotionClick: (MNCPromotion, Int) -> Unit,
    private val promotion: MNCPromotion,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        onPromotionClick(promotion, position)
    }
}

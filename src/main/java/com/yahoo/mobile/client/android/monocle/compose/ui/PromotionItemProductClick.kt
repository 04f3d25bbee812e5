/*
 * Turns the three-argument product-click callback into a one-argument one: the promotion and its
 * position are fixed when the object is built, so only the clicked product varies.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

internal class PromotionItemProductClick(
    private val onProductClick: (MNCPromotion, MNCProduct, Int) -> Unit,
    private val promotion: MNCPromotion,
    private val position: Int,
) : (MNCProduct) -> Unit {
    override fun invoke(product: MNCProduct) {
        onProductClick(promotion, product, position)
    }
}

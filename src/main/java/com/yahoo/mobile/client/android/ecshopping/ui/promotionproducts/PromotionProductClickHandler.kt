/*
 * Forwards a click on a promotion product to the fragment, passing the product and its list
 * position.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct

private class PromotionProductClickHandler(
    private val fragment: ShpPromotionProductsFragment
) : (ShpPromotionProduct, Int) -> Unit {
    override fun invoke(product: ShpPromotionProduct, position: Int) {
        fragment.handleClickPromotionProduct(product, position)
    }
}
